/*
 * Extracts every entry of a zip archive into a destination folder, creating that folder and any
 * missing parent folders along the way. Each entry's canonical path is checked against the folder
 * before anything is written for it. An entry that fails the check stops the whole extraction with
 * an IOException, and entries already written stay on disk.
 */
package com.miui.video.framework.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class ZipUtils {

    /** Unpacks the zip into the folder; an entry that would land outside the folder is refused. */
    public static void decompress(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator makes the prefix test exact. With dest /data/x, an entry ../x2/a
        // resolves to /data/x2/a, which starts with /data/x but not with /data/x/.
        String destPath = dest.getCanonicalPath() + File.separator;
        InputStream in = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(in);
        try {
            ZipEntry entry;
            // One 8 KB buffer is reused for all entries.
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (null != parent && !parent.exists()) {
                    parent.mkdirs();
                }
                // FileOutputStream replaces any file already at the target.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int len;
                    // read returns -1 at the end of the current entry, so each file gets only its
                    // own entry's bytes.
                    while ((len = zis.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the FileInputStream it wraps, on success and
            // on error alike.
            zis.close();
        }
    }
}
