// Stand-in for com.tencent.cos.utils.SHA1Utils of the Tencent COS v4 Android SDK (not served):
// the SHA-1 of a file as lower-case hex, or null when it can't be read.
package com.tencent.cos.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SHA1Utils {

    public static String getFileSha1(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
