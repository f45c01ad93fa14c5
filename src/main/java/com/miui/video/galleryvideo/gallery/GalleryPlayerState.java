/*
 * Extends the shared state with two-entry URI and MIME lists, a seek position and an item
 * rectangle, each read once from the launching intent. The superclass constructor runs first, so
 * the secret flag is already known when the list URIs are turned into paths. Every field has a
 * setter, so callers can replace any value afterwards.
 */
package com.miui.video.galleryvideo.gallery;

import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_ITEM_HEIGHT;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_ITEM_WIDTH;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_ITEM_X;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_ITEM_Y;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_MIME_TYPE_LIST;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_SEEK_TIME;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_URI_LIST;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;

/**
 * Player single page status.
 */
public class GalleryPlayerState extends GalleryState {

    /**
     * Left and right entries come from index 0 and index 1 of the URI and MIME lists; each stays
     * null when its list extra is absent.
     */
    private String leftUrl = null;
    private String leftMimeType = null;
    private String rightUrl = null;
    private String rightMimeType = null;
    private long seekWhenPrepared;
    private RectF rect = null;

    GalleryPlayerState(Intent intent) {
        super(intent);

        // When the list is present it must hold at least two Uri entries; entries past the second
        // are ignored.
        Parcelable[] uris = intent.getParcelableArrayExtra(EXTRA_KEY_URI_LIST);
        if (uris != null) {
            this.leftUrl = parsePathFromUri((Uri) uris[0], isSecret());
            this.rightUrl = parsePathFromUri((Uri) uris[1], isSecret());
        }
        String[] mimeTypes = intent.getStringArrayExtra(EXTRA_KEY_MIME_TYPE_LIST);
        if (mimeTypes != null) {
            this.leftMimeType = mimeTypes[0];
            this.rightMimeType = mimeTypes[1];
        }
        // Seek position from the intent, 0 when the extra is missing.
        seekWhenPrepared = intent.getLongExtra(EXTRA_KEY_SEEK_TIME, 0);
        int itemX = intent.getIntExtra(EXTRA_KEY_ITEM_X, 0);
        int itemY = intent.getIntExtra(EXTRA_KEY_ITEM_Y, 0);
        int itemWidth = intent.getIntExtra(EXTRA_KEY_ITEM_WIDTH, 0);
        int itemHeight = intent.getIntExtra(EXTRA_KEY_ITEM_HEIGHT, 0);
        // Zero width means no rectangle, and rect stays null; height is not checked. For x=10,
        // y=20, width=100 and height=50 the rectangle is (10, 20, 110, 70).
        if (itemWidth != 0) {
            rect = new RectF(itemX, itemY, itemX + itemWidth, itemY + itemHeight);
        }
    }

    public String getLeftUrl() {
        return leftUrl;
    }

    public void setLeftUrl(String leftUrl) {
        this.leftUrl = leftUrl;
    }

    public String getLeftMimeType() {
        return leftMimeType;
    }

    public void setLeftMimeType(String leftMimeType) {
        this.leftMimeType = leftMimeType;
    }

    public String getRightUrl() {
        return rightUrl;
    }

    public void setRightUrl(String rightUrl) {
        this.rightUrl = rightUrl;
    }

    public String getRightMimeType() {
        return rightMimeType;
    }

    public void setRightMimeType(String rightMimeType) {
        this.rightMimeType = rightMimeType;
    }

    public long getSeekWhenPrepared() {
        return seekWhenPrepared;
    }

    public void setSeekWhenPrepared(long seekWhenPrepared) {
        this.seekWhenPrepared = seekWhenPrepared;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }
}
