package com.miui.video.core.entity;

import android.graphics.Bitmap;

/**
 * One choice of the login picker: its name, its icon and its account type
 * (AccountTypeContans.parseType2Int).
 */
public class LoginChannelEntity {
    private String name;
    private Bitmap bitmap;
    private int channel;

    public LoginChannelEntity(String name, Bitmap bitmap, int channel) {
        this.name = name;
        this.bitmap = bitmap;
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getChannel() {
        return channel;
    }
}
