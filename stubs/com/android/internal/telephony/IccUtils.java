/*
 * Stand-in for the platform's IccUtils, with the one conversion the app calls.
 */
package com.android.internal.telephony;

public class IccUtils {
    /** Two lowercase hex digits per byte, or null for a null array. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            ret.append(String.format("%02x", b & 0xff));
        }
        return ret.toString();
    }
}
