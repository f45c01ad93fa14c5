package com.miui.video.localvideo.impl;

/**
 * The password input, handed to the checker so that it can clear a wrong entry.
 */
public interface IEditListener {

    void clearTextDelay();
}
