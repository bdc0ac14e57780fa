/*
 * Holds a player's int type and name; ChangeSpieler replaces both on the same object, and the
 * getters read them back.
 */
package cuatro.player;

public class CPlayerType {
    int type=0;
    String name="";


    public CPlayerType(int Type, String Name) {
        type=Type;
        name=Name;
    }

    public void ChangeSpieler(int Type, String Name) {
        type=Type;
        name=Name;
    }

    public int GetType() {
        return(type);
    }

    public String GetName() {
        return(name);
    }
}
