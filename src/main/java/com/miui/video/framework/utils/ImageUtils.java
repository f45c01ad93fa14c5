/*
 * Loads image files into bitmaps or drawables, shrinking large images while decoding, and encodes
 * bitmaps as JPEG bytes under a size limit. Empty paths and null bitmaps give null instead of an
 * exception.
 */
package com.miui.video.framework.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

/**
 * Decoding image files and compressing bitmaps.
 */
public class ImageUtils {

    public static BitmapDrawable getBitmapDrawable(String path) {
        // A path that BitmapFactory cannot decode gives a null bitmap, and so a null drawable.
        Bitmap bitmap = TxtUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        return null == bitmap ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /** Decodes the file scaled down by powers of two until it fits the given size. */
    public static Bitmap getBitmap(String path, int maxHeight, int maxWidth) {
        if (TxtUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the image size into options; the second pass decodes the
        // pixels with the chosen sample.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles as long as halving again would still meet a limit; a limit of 0 or
        // less ignores that side. For 4000x3000 with both limits at 1000, the sample goes 1, 2, 4
        // and the result is 1000x750.
        while ((maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)
                || (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** JPEG bytes of the bitmap, the quality lowered until they fit in maxKb kilobytes. */
    public static byte[] compressBitmapToByteArray(Bitmap bitmap, int maxKb) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls from 100 to 90 and on down to 10, so there are at most ten encodes. If
        // even quality 10 exceeds maxKb*1024 bytes, those bytes are returned anyway.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // reset empties the buffer, so each try writes fresh bytes instead of appending to the
            // last attempt.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
