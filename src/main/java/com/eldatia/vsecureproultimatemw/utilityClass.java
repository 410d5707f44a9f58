/*
 * Holds the static quick code that DBHelper uses, builds a lowercase hex MD5 digest of text, and
 * writes debug log lines.
 */
package com.eldatia.vsecureproultimatemw;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class utilityClass {
    private static final String TAG = "utilityClass";

    // The user's quick code; the app sets it before DBHelper.getInstance(Context)
    public static String Qcode;

    public String createMD5Hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Each digest byte becomes two lowercase hex digits, with negative bytes shown
            // unsigned, so MD5's 16 bytes always give 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public void writefx(String message) {
        Log.d(TAG, message);
    }
}
