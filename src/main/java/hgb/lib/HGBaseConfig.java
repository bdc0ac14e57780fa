/*
 * Holds the user's options in a static IntBooleanStringMap, read from and written to the file
 * named by the fileConfig setting, passing the names config, option, code and value to the map.
 * Getters and setters hand their work to the map. Colors are stored as the decimal text of their
 * packed RGB int and are read back through getInt. The language option is the only key with a
 * built-in fallback.
 */
package hgb.lib;

import hgb.lib.internal.IntBooleanStringMap;

import java.awt.Color;

/**
 * Konfigurationsdaten
 *
 */

public class HGBaseConfig {
  // Konstanten
  private static final String DEFAULT_LANGUAGE = "lan.en";
  private static final String LANGUAGE_OPTION = "language";
  // Optionen
  private static IntBooleanStringMap textOptions = new IntBooleanStringMap();


  /*========================================*/
  public static int fromFile() {
    // The file name is looked up in HGBaseSettings at call time, so the settings must be loaded
    // first. Any nonzero result from the map becomes -10703.
    if (textOptions.fromFile(HGBaseSettings.get("fileConfig"),"config","option","code","value") == 0)
      return 0;
    return -10703;
  }

  /*========================================*/
  public static int toFile() {
    // A failed save is reported as -10704, and success as 0.
    if (textOptions.toFile(HGBaseSettings.get("fileConfig"),"config","option","code","value") == 0)
      return 0;
    return -10704;
  }

  /*========================================*/
  public static boolean existsKey(String key) {
    return textOptions.existsKey(key);
  }

  /*========================================*/
  public static String[] getKeys() {
    return textOptions.getKeys();
  }

  /*========================================*/
  public static String get(String key) {
    String s = textOptions.get(key);

    if (s != null)
      return s;
    // A missing language is stored as lan.en and then read back through this method, so the
    // default is kept in the map and is also written by a later toFile.
    if (key.equals(LANGUAGE_OPTION)) {
      set(LANGUAGE_OPTION,DEFAULT_LANGUAGE);
      return get(LANGUAGE_OPTION);
    }
    // Any other missing key gives an empty string, not null.
    return "";
  }

  /*========================================*/
  public static String get(String key,String defaultValue) {
    return textOptions.get(key,defaultValue);
  }

  /*========================================*/
  public static int getInt(String key) {
    return textOptions.getInt(key);
  }

  /*========================================*/
  public static int getInt(String key,int defaultValue) {
    return textOptions.getInt(key,defaultValue);
  }

  /*========================================*/
  public static boolean getBoolean(String key) {
    return textOptions.getBoolean(key);
  }

  /*========================================*/
  public static boolean getBoolean(String key,boolean defaultValue) {
    return textOptions.getBoolean(key,defaultValue);
  }

  /*========================================*/
  public static Color getColor(String key) {
    int rgb = getInt(key);

    // A value equal to HGBaseTools.NO_VALUE means no color and gives null. Otherwise the int is
    // taken as RGB: Color.RED is stored as -65536 and read back as opaque red.
    return (rgb == HGBaseTools.NO_VALUE ? null : new Color(rgb));
  }

  /*========================================*/
  public static Color getColor(String key,Color defaultColor) {
    Color c = getColor(key);

    // Falls back to defaultColor only when getColor gives null.
    return (c == null ? defaultColor : c);
  }

  /*========================================*/
  public static boolean remove(String key) {
    return textOptions.remove(key);
  }

  /*========================================*/
  public static void set(String key,String option) {
    textOptions.set(key,option);
  }

  /*========================================*/
  public static void set(String key,int option) {
    textOptions.set(key,option);
  }

  /*========================================*/
  public static void set(String key,boolean option) {
    textOptions.set(key,option);
  }

  /*========================================*/
  public static void set(String key,Color color) {
    set(key,String.valueOf(color.getRGB()));
  }

}
