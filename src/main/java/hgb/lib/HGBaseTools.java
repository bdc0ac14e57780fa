/*
 * Static helpers for parsing numbers, searching arrays, counting digits and checking text.
 */
package hgb.lib;

import java.util.Arrays;

/**
 * Allgemeine Hilfsfunktionen
 *
 */

public class HGBaseTools {

  /**
   * The value toInt gives for a missing or non-numeric text.
   */
  public static final int NO_VALUE = -2147483631;

  /*========================================*/
  public static int toInt(String s) {
    try {
      // Blanks around the number are trimmed, so " 12 " gives 12, while "1.5", an empty text or
      // null (its NullPointerException is caught) give NO_VALUE.
      return Integer.parseInt(s.trim());
    }
    catch (Exception e) {
      return NO_VALUE;
    }
  }

  /*========================================*/
  public static int getIndexOf(Object[] array,Object value) {
    return Arrays.asList(array).indexOf(value);
  }

  /*========================================*/
  public static int getNumberDigits(int number) {
    // Widening to long before abs keeps Integer.MIN_VALUE positive, and the minus sign is never
    // counted: -305 gives 3 and 0 gives 1.
    return String.valueOf(Math.abs((long)number)).length();
  }

  /*========================================*/
  public static boolean hasContent(String s) {
    return (s != null && s.trim().length() > 0);
  }

  /*========================================*/
  public static String getCurrentDir() {
    return System.getProperty("user.dir");
  }

}
