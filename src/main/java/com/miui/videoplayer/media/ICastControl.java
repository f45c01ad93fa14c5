package com.miui.videoplayer.media;

/**
 * Control of a video being cast to another screen. A video view without casting returns null.
 */
public interface ICastControl {
}
