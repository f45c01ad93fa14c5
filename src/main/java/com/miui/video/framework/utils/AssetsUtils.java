/*
 * Reads a whole asset into memory through the app context held by FrameworkConfig. It returns null
 * for a missing context, an empty name or any open or read error.
 */
package com.miui.video.framework.utils;

import android.content.Context;

import com.miui.video.framework.FrameworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads files from the app's assets.
 */
public class AssetsUtils {

    /** The bytes of the asset, or null when it cannot be read. */
    public static byte[] getAssetsBytes(String fileName) {
        Context context = FrameworkConfig.getInstance().getAppContext();
        if (null == context || TxtUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1 at the end of the stream, so the whole
            // asset ends up in one array.
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on both success and failure. A null stream here means open
            // itself failed.
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    // closing a read stream
                }
            }
        }
    }
}
