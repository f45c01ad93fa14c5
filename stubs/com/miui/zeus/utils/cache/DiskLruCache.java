/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small file cache: each key holds valueCount files "key.N" in the folder; an edit writes "key.N.tmp" and
 * commit moves it in place. Sizes are not bounded in this stand-in.
 */
public final class DiskLruCache {
    private final File mDirectory;
    private final int mValueCount;

    private DiskLruCache(File directory, int valueCount) {
        mDirectory = directory;
        mValueCount = valueCount;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount);
    }

    public Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    public Snapshot get(String key) throws IOException {
        File first = new File(mDirectory, key + ".0");
        return first.exists() ? new Snapshot(key) : null;
    }

    public void flush() throws IOException {
    }

    public final class Editor {
        private final String mKey;

        Editor(String key) {
            mKey = key;
        }

        public String getFilePath(int index) {
            return new File(mDirectory, mKey + "." + index + ".tmp").getPath();
        }

        public void commit() throws IOException {
            for (int i = 0; i < mValueCount; i++) {
                File tmp = new File(getFilePath(i));
                if (tmp.exists() && !tmp.renameTo(new File(mDirectory, mKey + "." + i))) {
                    throw new IOException("cannot commit " + tmp);
                }
            }
        }

        public void abort() {
            for (int i = 0; i < mValueCount; i++) {
                new File(getFilePath(i)).delete();
            }
        }
    }

    public final class Snapshot {
        private final String mKey;

        Snapshot(String key) {
            mKey = key;
        }

        public String getString(int index) throws IOException {
            return new String(Files.readAllBytes(new File(mDirectory, mKey + "." + index).toPath()), StandardCharsets.UTF_8);
        }

        public void close() {
        }
    }
}
