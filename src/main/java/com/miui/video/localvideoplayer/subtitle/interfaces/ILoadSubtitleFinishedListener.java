/*
 * Reports with one boolean whether adding a subtitle succeeded.
 */
package com.miui.video.localvideoplayer.subtitle.interfaces;

public interface ILoadSubtitleFinishedListener {
    void onCallBack(boolean isAddSubSuccess);
}
