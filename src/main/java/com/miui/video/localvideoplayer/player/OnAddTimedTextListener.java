package com.miui.video.localvideoplayer.player;

/**
 * Told once whether a subtitle file given to addTimedTextSource was taken by the player.
 */
public interface OnAddTimedTextListener {
    void onAddTimedText(boolean success);
}
