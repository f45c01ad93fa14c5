/*
 * Checks GalleryMusicUtil.getMusicDownloadStatus against files written where a FileEntity, built
 * from the util's download path and file name, puts them. The test expects 0 when no file exists,
 * 1 when the file's SHA-1 differs from the listed one, and 2 when it matches, whatever the case of
 * the listed hex. It also checks that getMusicAbsolutePath names that same file.
 */
package com.miui.video.galleryvideo.utils;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.framework.entity.FileEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * Whether a server track of the music edit is ready: downloaded to where the download puts it and
 * matching the sha1 the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryMusicUtilTest {

    @Before
    public void setUp() {
        CommonTestEnv.start();
    }

    /**
     * Creates the parent directories, then overwrites the whole file with the UTF-8 bytes.
     */
    private static void write(String path, String content) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aTrackIsReadyOnlyWhereTheDownloadPutsItWithTheListedSha1() throws Exception {
        String sha1 = sha1("tune");
        assertEquals(0, GalleryMusicUtil.getMusicDownloadStatus("42", sha1));

        // The download moves the file to the FileEntity's path: the status must look there.
        FileEntity download = new FileEntity("http://127.0.0.1/t", GalleryMusicUtil.getMusicDownloadPath(),
                GalleryMusicUtil.getFileName("42"), null, 0);
        write(download.getFilePath(), "tun");
        // "tun" hashes differently from "tune", so a file exists but does not match.
        assertEquals(1, GalleryMusicUtil.getMusicDownloadStatus("42", sha1));
        write(download.getFilePath(), "tune");
        assertEquals(2, GalleryMusicUtil.getMusicDownloadStatus("42", sha1));
        assertEquals(2, GalleryMusicUtil.getMusicDownloadStatus("42", sha1.toUpperCase()));
        assertEquals(new File(download.getFilePath()), new File(GalleryMusicUtil.getMusicAbsolutePath("42")));
    }

    /**
     * Lower-case hex, two digits per byte, so the 20-byte SHA-1 digest gives 40 characters.
     */
    private static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
