/*
 * Static helpers that load an image from a url or local path into an ImageView through Glide. Each
 * public overload fills in defaults and passes on to one of two builders. Each builder first
 * checks the view with canLoad, then applies RequestOptions built from resource ids, where 0 means
 * none, and attaches a listener if one applies.
 */
package com.miui.video.framework.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.miui.video.framework.utils.TxtUtils;

/**
 * Loads images into ImageViews through Glide: a url (or a local path), optional placeholder,
 * error image, animated gif and request listeners. A resource id of 0 means none.
 */
public class ImgUtils {

    /**
     * Skips the load when the view is null or its Activity is finishing or destroyed, so no
     * request is started for a screen that is going away; any other kind of context is accepted.
     */
    private static boolean canLoad(ImageView view) {
        if (null == view) {
            return false;
        }
        Context context = view.getContext();
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * RequestOptions calls return an options object, so each result is assigned back. For example,
     * (placeholder id, 0, 0) sets only the placeholder.
     */
    private static RequestOptions options(int placeholder, int error, int fallback) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        if (fallback != 0) {
            options = options.fallback(fallback);
        }
        return options;
    }

    public static void load(ImageView view, String url) {
        load(view, url, 0, 0, 0);
    }

    public static void load(ImageView view, String url, int placeholder) {
        // One resource id serves as the placeholder, the error image and the fallback image.
        load(view, url, placeholder, placeholder, placeholder);
    }

    public static void load(ImageView view, String url, int placeholder, int error, int fallback) {
        if (!canLoad(view)) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(options(placeholder, error, fallback)).into(view);
    }

    public static void load(ImageView view, String url, boolean isGif) {
        load(view, url, isGif, 0, null, null);
    }

    public static void load(ImageView view, String url, int placeholder, boolean isGif) {
        load(view, url, isGif, placeholder, null, null);
    }

    public static void load(ImageView view, String url, RequestListener<Drawable> listener) {
        load(view, url, false, 0, listener, null);
    }

    public static void load(ImageView view, String url, boolean isGif, RequestListener<Drawable> listener,
                            RequestListener<Drawable> gifListener) {
        load(view, url, isGif, 0, listener, gifListener);
    }

    /**
     * A gif (played as an animation) reports to gifListener, any other image to listener.
     */
    public static void load(ImageView view, String url, boolean isGif, int placeholder,
                            RequestListener<Drawable> listener, RequestListener<Drawable> gifListener) {
        if (!canLoad(view)) {
            return;
        }
        // Here the placeholder id also serves as the error and fallback image, as in the overload
        // that takes three ids.
        RequestBuilder<Drawable> builder = Glide.with(view.getContext()).load(url)
                .apply(options(placeholder, placeholder, placeholder));
        // Only one listener is attached: gifListener when isGif is true, otherwise listener. If
        // the chosen one is null, none is attached even when the other is set.
        RequestListener<Drawable> used = isGif ? gifListener : listener;
        if (null != used) {
            builder = builder.listener(used);
        }
        builder.into(view);
    }

    /** Posters of the user's own lists (history, favourites): local paths or urls, cropped to fill. */
    public static void loadmineImage(ImageView view, String url) {
        // An empty url returns early, so the view keeps whatever it showed before.
        if (!canLoad(view) || TxtUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(new RequestOptions().centerCrop()).into(view);
    }
}
