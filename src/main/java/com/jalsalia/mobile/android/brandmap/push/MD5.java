package com.jalsalia.mobile.android.brandmap.push;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
  /**
   * Returns null if the platform has no MD5 MessageDigest.
   */
  public static String toMd5(byte[] bytes){
  String reStr = null;
  try {
   MessageDigest md5 = MessageDigest.getInstance("MD5");
   md5.reset();
   md5.update(bytes);
   reStr = toHexString(md5.digest(),"");
   
  }
  catch(NoSuchAlgorithmException e) {
   e.printStackTrace();
  }
  return reStr;
 }
 /**
  * Two hex digits per byte, and splitStr follows every byte, the last one included: {0x0f, 0xa0}
  * with "-" gives "0f-a0-".
  */
 public static String toHexString(byte[] b, String splitStr) {
  StringBuilder sb = new StringBuilder();
  for (int i=0;i<b.length;i++) {
   sb.append(String.format("%02x", b[i] & 0xFF))
   .append(splitStr);
  }
  return sb.toString();
 }

}
