/*
 * Holds the system settings, read from a given file into a static IntBooleanStringMap. Getters for
 * text, int and boolean values hand their work to the map, with or without a default. Other
 * classes read file names such as fileConfig, fileLog and fileMessages from it.
 */
package hgb.lib;

import hgb.lib.internal.IntBooleanStringMap;

/**
 * Bibliothek mit den Systemsettings
 *
 */

public class HGBaseSettings {

  // Systemeinstellungen
  private static IntBooleanStringMap settings = new IntBooleanStringMap();

  /*========================================*/
  public static int fromFile(String file) {
    // Returns 0 on success and -10701 for any nonzero result from the map's read.
    if (settings.fromFile(file,"settings","set","name","value") == 0)
      return 0;
    return -10701;
  }

  /*========================================*/
  public static String get(String set) {
    return settings.get(set);
  }

  /*========================================*/
  public static String get(String set,String defaultValue) {
    return settings.get(set,defaultValue);
  }

  /*========================================*/
  public static int getInt(String set) {
    return settings.getInt(set);
  }

  /*========================================*/
  public static int getInt(String set,int defaultValue) {
    return settings.getInt(set,defaultValue);
  }

  /*========================================*/
  public static boolean getBoolean(String set) {
    return settings.getBoolean(set);
  }

  /*========================================*/
  public static boolean getBoolean(String set,boolean defaultValue) {
    return settings.getBoolean(set,defaultValue);
  }

}
