// Stand-in for the system VLC fork's MIPlayerGetScene (org.videolan.libvlc), which no registry serves. The
// scene classifier is a native model that is not on this machine, so this plain stand-in reports scene 0
// (no particular scene, the default music) for a readable input and -1 otherwise. getScene() blocks.
package org.videolan.libvlc;

import java.io.File;

public class MIPlayerGetScene {
    public interface onCompletionListener {
        void onCompletion();
    }

    public interface onErrorListener {
        void onError();
    }

    private String mInput;
    private onCompletionListener mOnCompletionListener;
    private onErrorListener mOnErrorListener;

    public void setInputOutput(String input, String outputDir) {
        mInput = input;
    }

    public void setOnCompletionListener(onCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(onErrorListener listener) {
        mOnErrorListener = listener;
    }

    public int getScene() {
        if (mInput != null && new File(mInput).canRead()) {
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
            return 0;
        }
        if (mOnErrorListener != null) mOnErrorListener.onError();
        return -1;
    }
}
