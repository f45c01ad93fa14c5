/*
 * Common state read from the launching intent: titles, location, display flags, menu height, the
 * playable path and the probed video metadata. The intent constructor resolves the data URI with
 * parsePathFromUri and then builds a GalleryVideoInfo from that path, so the media is probed when
 * the state is created. The copy constructor lets GalleryStateFactory turn a player state into an
 * edit state without reading the intent again.
 */
package com.miui.video.galleryvideo.gallery;

import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_ACTION_BAR_VISIBLE;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_IS_SECRET;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_LOCATION;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_MENU_HEIGHT;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_PREVIEW_MODE;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_START_WHEN_LOCKED;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_SUBTITLE;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_TITLE;

import android.content.Intent;
import android.net.Uri;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.AndroidUtils;

@SuppressWarnings("WeakerAccess")
public abstract class GalleryState {
    private String url;
    private String title;
    private String subtitle;
    private String location;
    private boolean startWhenLocked;
    private boolean actionBarVisible;
    private boolean isSecret;
    private boolean isPreview;
    /**
     * Menu height from EXTRA_KEY_MENU_HEIGHT, not the video height, which is kept in
     * GalleryVideoInfo.
     */
    private int height;
    private GalleryVideoInfo videoInfo;

    GalleryState(Intent intent) {
        this.title = intent.getStringExtra(EXTRA_KEY_TITLE);
        this.subtitle = intent.getStringExtra(EXTRA_KEY_SUBTITLE);
        this.location = intent.getStringExtra(EXTRA_KEY_LOCATION);
        this.actionBarVisible = intent.getBooleanExtra(EXTRA_KEY_ACTION_BAR_VISIBLE, false);
        this.startWhenLocked = intent.getBooleanExtra(EXTRA_KEY_START_WHEN_LOCKED, false);
        this.isSecret = intent.getBooleanExtra(EXTRA_KEY_IS_SECRET, false);
        this.height = intent.getIntExtra(EXTRA_KEY_MENU_HEIGHT, 0);
        this.isPreview = intent.getBooleanExtra(EXTRA_KEY_PREVIEW_MODE, false);

        // isSecret has to be assigned before this call, because it decides whether the data URI is
        // resolved or kept whole.
        this.url = parsePathFromUri(intent.getData(), isSecret);

        // Probes the media at the resolved path; in preview mode the resulting type is forced to
        // normal.
        videoInfo = new GalleryVideoInfo(url, isPreview);
    }

    GalleryState(GalleryState state) {
        this.url = state.url;
        this.title = state.title;
        this.subtitle = state.subtitle;
        this.location = state.location;
        this.actionBarVisible = state.actionBarVisible;
        this.startWhenLocked = state.startWhenLocked;
        this.isSecret = state.isSecret;
        this.height = state.height;
        // The copy gets its own GalleryVideoInfo built from the source's fields, so the media is
        // not probed again and the two states do not share one info object.
        this.videoInfo = new GalleryVideoInfo(state.videoInfo);
    }

    public static String parsePathFromUri(Uri uri, boolean isSecret) {
        String path;
        if (uri == null) {
            path = null;
        } else if (isSecret) {
            path = uri.toString();
        } else {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equals("file")) {
                path = uri.getPath();
            } else if (scheme.equals("content")) {
                path = AndroidUtils.getRealFilePathFromContentUri(FrameworkApplication.getAppContext(), uri);
            } else {
                path = uri.toString();
            }
        }
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStartWhenLocked() {
        return startWhenLocked;
    }

    public void setStartWhenLocked(boolean startWhenLocked) {
        this.startWhenLocked = startWhenLocked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isActionBarVisible() {
        return actionBarVisible;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public void setActionBarVisible(boolean actionBarVisible) {
        this.actionBarVisible = actionBarVisible;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public GalleryVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(GalleryVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
