package cn.zenbedex.android.core.environment;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SuspiciousAppChecker {

  public static final String entry01 = decodeString("", 29);
  public static final String entry02 = decodeString("", 13);
  public static final String entry03 = decodeString("", 40);
  public static final String entry04 = decodeString("", 125);
  public static final String entry05 = decodeString("", 57);
  public static final String entry06 = decodeString("", 86);
  public static final String entry07 = decodeString("", 51);
  public static final String entry08 = decodeString("", 117);
  public static final String entry09 = decodeString("", 120);
  public static final String entry10 = decodeString("", 105);
  public static final String entry11 = decodeString("", 85);
  public static final String entry12 = decodeString("", 10);
  public static final SuspiciousAppChecker INSTANCE = new SuspiciousAppChecker();
  public List entries = null;

  public SuspiciousAppChecker() {

    entries = new ArrayList<String>();

    entries.add(entry01);
    entries.add(entry02);
    entries.add(entry03);
    entries.add(entry04);
    entries.add(entry05);
    entries.add(entry06);
    entries.add(entry07);
    entries.add(entry08);
    entries.add(entry09);
    entries.add(entry10);
    entries.add(entry11);
    entries.add(entry12);
  }

  public static SuspiciousAppChecker getInstance() {
    return INSTANCE;
  }

  /**
   * Returns a JSON array with the indexes of the entries that are installed.
   */
  public String checkSuspiciousApps(PackageManager pm) {

    JSONArray result = new JSONArray();

    if (entries == null) {
      return result.toString();
    }

    int count = entries.size();
    for (int i = 0; i < count; i++) {
      if (PackageUtils.getPackageInfo(pm, (String) entries.get(i)) != null) {
        result.put(i);
      }
    }
    return result.toString();
  }

  /**
   * Decodes an obfuscated hex string constant.
   */
  public static String decodeString(String src, int key) {
    String desc = null;
    try {
      byte[] hex = decodeStringHex(src);
      byte mask = (byte) (key ^ 0x6c);
      hex[0] ^= 0x40;
      byte prev_c = hex[0];
      for (int i = 1; i < hex.length; i++) {
        byte temp = hex[i];
        hex[i] = (byte) (prev_c ^ hex[i] ^ mask);
        prev_c = temp;
      }
      return new String(hex, "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return desc;
  }

  private static byte[] decodeStringHex(String src) {
    int l = src.length() / 2;
    char[] temp = src.toCharArray();
    byte[] d = new byte[l];
    String table = "";
    for (int i = 0; i < l; i++) {
      d[i] = (byte) (table.indexOf(temp[i * 2]) << 4 | table.indexOf(temp[i * 2 + 1]));
    }
    return d;
  }

}
