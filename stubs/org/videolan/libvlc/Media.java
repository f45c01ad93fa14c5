// Stand-in for the system VLC fork's Media (org.videolan.libvlc), which no registry serves: the source
// (Uri, path or descriptor range) and its ":name=value" options, read by the player stand-in.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    final LibVLC mLibVLC;
    final Uri mUri;
    final String mPath;
    final int mFd;
    final long mOffset;
    final long mLength;
    private final List<String> mOptions = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this(libVLC, uri, null, -1, -1, -1);
    }

    public Media(LibVLC libVLC, String path) {
        this(libVLC, null, path, -1, -1, -1);
    }

    public Media(LibVLC libVLC, int fd, long offset, long length) {
        this(libVLC, null, null, fd, offset, length);
    }

    private Media(LibVLC libVLC, Uri uri, String path, int fd, long offset, long length) {
        mLibVLC = libVLC;
        mUri = uri;
        mPath = path;
        mFd = fd;
        mOffset = offset;
        mLength = length;
    }

    public void addOption(String option) {
        mOptions.add(option);
    }

    /** Value of an option written ":name=value", or null. */
    String getOption(String name) {
        String prefix = ":" + name + "=";
        for (String option : mOptions) {
            if (option.startsWith(prefix)) {
                return option.substring(prefix.length());
            }
        }
        return null;
    }

    public void release() {
        mOptions.clear();
    }
}
