/*
 * Writes timestamped, tab-separated log lines to the console, or appends them to a file when a
 * file name is set. The static logMode bitmask decides which severities pass: log checks each
 * message's mode with isLogMode before formatting it. The first file name is read from the fileLog
 * setting when the class initializes, so HGBaseSettings must be loaded before first use.
 */
package hgb.lib;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Protokolliert Systemmeldungen
 *
 */

public class HGBaseLog {

  /**
   * Each severity is a single bit, so modes can be combined, e.g. LOG_ERROR | LOG_WARN = 0x03.
   */
  public static final int LOG_NONE  = 0x00;
  public static final int LOG_ERROR = 0x01;
  public static final int LOG_WARN  = 0x02;
  public static final int LOG_INFO  = 0x04;
  public static final int LOG_DEBUG = 0x08;

  /**
   * All bits but the sign bit. As logMode it lets every severity through. As a message mode it
   * passes only while logMode has all of these bits.
   */
  public static final int LOG_ALL   = 0x7FFFFFFF;

  private static int logMode = LOG_ALL;
  private static String logFile = HGBaseSettings.get("fileLog");
  private static boolean logError = false;

  /*========================================*/
  public static void setLogMode(int mode) {
    logMode = mode;
  }

  /*========================================*/
  public static int getLogMode() {
    return logMode;
  }

  /*========================================*/
  public static boolean isLogMode(int mode) {
    // Mode 0 is matched by equality, because the bit test below would accept 0 for any logMode.
    if (mode == 0) {
      if (getLogMode() == mode)
        return true;
      return false;
    }

    // Every bit of mode must be set: with logMode 0x03, mode 0x02 passes but 0x06 fails.
    if ((getLogMode() & mode) == mode)
      return true;
    return false;
  }

  /*========================================*/
  public static String getLogFile() {
    return logFile;
  }

  /*========================================*/
  public static void setLogFile(String logFile) {
    HGBaseLog.logFile = logFile;
  }

  /*========================================*/
  public static void log(String msg) {
    // Untagged messages use LOG_ALL, so they appear only while logMode has all 31 low bits set, as
    // it does by default.
    log(LOG_ALL,msg);
  }

  /*========================================*/
  public static void log(int mode,String msg) {
    if (mode == LOG_NONE)
      return;
    if (!isLogMode(mode))
      return;
    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    String date = formatter.format(new Date());
    // Gives, e.g., date, tab, ERROR, tab, message, then CRLF.
    String text = date + "\t" + getLogModeText(mode) + "\t" + msg + "\r\n";
    String fileName = getLogFile();

    // A null or empty file name sends the line to standard output.
    if (fileName == null || fileName.length() == 0)
      System.out.print(text);
    else
      // The file is opened in append mode for each message, and closed even when the write fails.
      // logError limits the console warning to one until a write succeeds again.
      try (FileOutputStream fout = new FileOutputStream(fileName,true)) {
        // Encoded in the platform default charset.
        fout.write(text.getBytes());
        logError = false;
      }
      catch (Exception e) {
        if (!logError) {
          System.out.println("Error writting into log file '" + fileName + "'!");
          logError = true;
        }
      }
  }

  /*========================================*/
  private static String getLogModeText(int mode) {
    switch (mode) {
      case LOG_ERROR:
        return "ERROR";
      case LOG_WARN:
        return "WARN ";
      case LOG_INFO:
        return "INFO ";
      case LOG_DEBUG:
        return "DEBUG";
      case LOG_ALL:
        return "     ";
      default:
        // Combined or unknown modes print their decimal value, e.g. 3 for error plus warn.
        return mode + " ";
    }
  }

  /*========================================*/
  public static void logError(String msg) {
    log(LOG_ERROR,msg);
  }

  /*========================================*/
  public static void logWarn(String msg) {
    log(LOG_WARN,msg);
  }

  /*========================================*/
  public static void logInfo(String msg) {
    log(LOG_INFO,msg);
  }

  /*========================================*/
  public static void logDebug(String msg) {
    log(LOG_DEBUG,msg);
  }

}
