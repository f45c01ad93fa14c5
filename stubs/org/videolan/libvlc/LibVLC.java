// Stand-in for the system VLC fork's LibVLC (org.videolan.libvlc), which no registry serves: holds the
// context and the command-line options the player stand-in reads (start time, start paused, pause at end).
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private final Context mContext;
    private final List<String> mOptions;

    public LibVLC(Context context, ArrayList<String> options) {
        mContext = context;
        mOptions = options != null ? new ArrayList<>(options) : new ArrayList<String>();
    }

    Context getContext() {
        return mContext;
    }

    boolean hasOption(String option) {
        return mOptions.contains(option);
    }

    /** Value of an option written "--name=value", or null. */
    String getOption(String name) {
        String prefix = name + "=";
        for (String option : mOptions) {
            if (option != null && option.startsWith(prefix)) {
                return option.substring(prefix.length());
            }
        }
        return null;
    }

    public void release() {
        mOptions.clear();
    }
}
