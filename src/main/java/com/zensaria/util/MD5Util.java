/*
 * Returns the lowercase hex MD5 digest of a string, or an empty string if MD5 is unavailable.
 */
package com.zensaria.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String encode(String key) {

        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] sign = md5.digest(key.getBytes());
            String tmp;
            for (byte s : sign) {
                // Masking with 0xff avoids sign-extended negatives, and one-digit results are
                // padded, so byte 0x0A gives "0a".
                tmp = Integer.toHexString(s & 0xff);
                if (1 == tmp.length()) {
                    sb.append("0");
                }
                sb.append(tmp);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sb.toString().toLowerCase();
    }

}
