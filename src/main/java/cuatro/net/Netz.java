package cuatro.net;

/**
 * Base of the network threads. input holds the last received line and output the next line to
 * send.
 */
public abstract class Netz extends Thread {

    protected String input="";
    protected String output="";
    protected boolean done=false;


    public void startThread(){
        done=false;
        start();
    }

    public void stopThread(){
        stop();
    }

    public abstract void run();


    /**
     * Hands out the last received line once; clears input so repeated calls return empty.
     */
    public String GetText() {
        String txt;

        txt=input;
        input="";
        return(txt);
    }


    public void PutText(String txt) {
        output=txt;
    }

}
