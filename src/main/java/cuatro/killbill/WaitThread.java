/*
 * A thread that clears havetowait, then sleeps 200 ms before ending.
 */
package cuatro.killbill;

public class WaitThread extends Thread {
    int havetowait=0;

    WaitThread() {
    }



    public void run() {
        havetowait=0;
        try{sleep(200);}
        catch (InterruptedException e){}

    }

}
