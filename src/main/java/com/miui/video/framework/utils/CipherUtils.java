package com.miui.video.framework.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex, and Base64.
 */
public class CipherUtils {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The MD5 of the text's UTF-8 bytes, or "" for null. */
    public static String MD5(String text) {
        if (null == text) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The MD5 of a stream's bytes, which is read to the end and closed; null on a read error. */
    public static String MD5(InputStream is) {
        if (null == is) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                // closing a read stream
            }
        }
    }

    /** The MD5 of a file's bytes; null when it cannot be read. */
    public static String MD5(File file) {
        if (null == file || !file.isFile()) {
            return null;
        }
        try {
            return MD5(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeBase64(byte[] data) {
        return null == data ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
