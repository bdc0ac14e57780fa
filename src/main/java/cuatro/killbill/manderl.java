/*
 * Holds four int fields with no behaviour of its own.
 */
package cuatro.killbill;

public class manderl {
    int type;
    int xpos;
    int km;
    int stufe;
}
