/*
 * Connects as the client to adress:port and then trades protocol lines exactly as the listening
 * side does. It keeps trying to connect until a socket is made. An unknown host puts "HGxC UNK"
 * into input and skips the exchange entirely. Once connected, each 100 ms pass reads at most one
 * line and keeps it only if it starts with "HGxC", then sends what PutText has queued. Failures
 * become "HGxC ERR", and a goodbye sent or received ends the loop.
 */
package cuatro.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class Senden extends Netz {
    int port;
    Socket con=null;
    String adress;

    public Senden(int sendport,String sendadr){
        port=sendport;
        adress=sendadr;
    }

    public void run() {
        DataInputStream in = null;
        PrintStream out= null;
        boolean connected=false;


        String str="";
        // An IOException, such as a refused connection, is swallowed and the attempt is repeated
        // at once, so this waits until the other side listens.
        while(!connected) {
            try {
                con=new Socket(adress,port);
                connected=true;
            }
            catch (UnknownHostException e) {
                input="HGxC UNK";
                // Set only to leave the retry loop; con stays null, and the check below skips the
                // exchange.
                connected=true;
            }
            catch  (IOException e) { }
        }


        if(input.compareTo("HGxC UNK")!=0) {
            try {
                out= new PrintStream(con.getOutputStream());
                in =new DataInputStream(con.getInputStream());
                // readLine below waits at most 10 ms for a line.
                con.setSoTimeout(10);
            } catch (Exception e) {
                input="HGxC ERR";
            }

            try {
                while (!done) {
                    // readLine gives up after the socket's 10 ms timeout, so pending output still
                    // goes out each 100 ms.
                    if(input.length()==0) {
                        try {
                            str = in.readLine();
                            // null is the end of the stream: the peer has gone without a goodbye.
                            if(str==null) {
                                input="HGxC BYE";
                                str="";
                            }
                        } catch (SocketTimeoutException e) {
                            str="";
                        } catch (IOException e) {
                            input="HGxC BYE";
                            str="";
                        }
                    } else
                        str="";

                    str = str.trim();
                    // Other lines are ignored. A new line replaces input only after GetText has
                    // emptied it.
                    if(str.startsWith("HGxC")) {
                        input=str;
                    }
                    boolean bye=SendOutput(out);
                    if(input.compareTo("HGxC BYE")==0||bye) {
                        done=true;
                    }
                    sleep(100);
                }
                out.flush();

            } catch (Exception e) {
                input="HGxC ERR";
            }
        }

    }


    public void stopThread() {
        // con is null when the host was unknown or no connection was made yet.
        if(con != null) {
            try {
                con.close();
            } catch (Exception e) {
                input="HGxC ERR";
            }
        }
        super.stopThread();
    }

}
