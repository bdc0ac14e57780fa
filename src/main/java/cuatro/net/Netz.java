package cuatro.net;

import java.io.PrintStream;

/**
 * Base of the network threads. input holds the received line that GetText has not taken yet, and
 * output the lines still to send.
 */
public abstract class Netz extends Thread {

    protected volatile String input="";
    protected volatile String output="";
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
     * Hands out the received line once; the thread reads the next line only after that, so
     * repeated calls return empty until it has.
     */
    public String GetText() {
        String txt;

        txt=input;
        if(txt.length()>0)
            input="";
        return(txt);
    }


    /**
     * Lines the thread has not sent yet go out before this one.
     */
    public synchronized void PutText(String txt) {
        output=output.length()>0 ? output+"\n"+txt : txt;
    }

    /**
     * Sends the lines PutText has queued, in order, and tells whether the last of them was the
     * goodbye.
     */
    protected synchronized boolean SendOutput(PrintStream out) {
        boolean bye=output.endsWith("HGxC BYE");
        if(output.length()>0) {
            out.println(output);
            output="";
        }
        return bye;
    }

}
