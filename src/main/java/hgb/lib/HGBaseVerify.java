package hgb.lib;

import java.util.zip.CRC32;

/**
 * Pruefschluessel fuer Zahlen (z.B. Punktestaende), gebunden an einen Anwendungsschluessel
 *
 */

public class HGBaseVerify {

  /*========================================*/
  public static String generateVerification(int number,String appKey) {
    // A checksum over the application key and the number, mixed once more with the key, so the
    // same number gives another key in another application.
    CRC32 crc = new CRC32();

    crc.update((appKey + "#" + number).getBytes());
    long first = crc.getValue();
    crc.update((first + "#" + appKey).getBytes());
    return String.format("%08X-%04X",first,crc.getValue() & 0xFFFF);
  }

  /*========================================*/
  public static boolean verifyNumber(int number,String key,String appKey) {
    return generateVerification(number,appKey).equals(key);
  }

}
