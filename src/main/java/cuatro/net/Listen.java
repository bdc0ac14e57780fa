/*
 * Serves one TCP connection on the given port and trades protocol lines over it until either side
 * says goodbye. After the connection is accepted, each pass of the loop reads at most one line,
 * keeps it in input if it starts with "HGxC", sends whatever PutText has queued, then sleeps 100
 * ms. Any failure puts "HGxC ERR" into input for the caller to read. stopThread closes the
 * connection and the server socket before stopping the thread.
 */
package cuatro.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class Listen extends Netz {
    int port;
    ServerSocket s=null;
    Socket con=null;

    public Listen(int listenport){
        port = listenport;
    }

    public void run() {
        DataInputStream in = null;
        PrintStream out= null;



        try {
            s = new ServerSocket(port);
        } catch (Exception e) {
            input="HGxC ERR";
        }

        try {
            // Blocks until a peer connects; only this one connection is ever served. If the server
            // socket could not be made, s is null and the exception lands here as ERR.
            con = s.accept();
        } catch (Exception e) {
            input="HGxC ERR";
        }


        if (con != null) {
            try {
                out= new PrintStream(con.getOutputStream());
                in =new DataInputStream(con.getInputStream());
                // readLine below waits at most 10 ms for a line.
                con.setSoTimeout(10);
            } catch (Exception e) {
                input="HGxC ERR";
            }

            try {
                String str="";
                while (!done) {
                    // readLine gives up after the socket's 10 ms timeout, so the loop can still
                    // send output and see done.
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

                    // Lines without the "HGxC" prefix are dropped. A received line overwrites
                    // input only when GetText has already taken the previous one.
                    str = str.trim();
                    if(str.startsWith("HGxC")) {
                        input=str;
                    }
                    boolean bye=SendOutput(out);
                    // The loop ends on a goodbye either received or just sent.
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
        if(con != null) {
            try {
                con.close();
            } catch (Exception e) {
                input="HGxC ERR";
            }
        }
        try {
            // Closing the server socket also ends an accept that is still waiting.
            s.close();
        } catch(Exception e) {}
        super.stopThread();
    }
}
