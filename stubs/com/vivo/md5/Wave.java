package com.vivo.md5;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** Stand-in for the outside (native) signing library's Wave: an MD5 hex digest over the parameters joined by "&". */
public class Wave {

    public static String getM2ForPost(Context context, List<String> params) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.join("&", params).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
