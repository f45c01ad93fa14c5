/*
 * Link span that draws without an underline, in a chosen color or the paint's link color. Once a
 * locale is set, it appends that locale to its URL. On click, it opens that URL with an
 * ACTION_VIEW intent.
 */
package com.miui.video.framework.ext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.miui.video.framework.utils.TxtUtils;

import java.util.Locale;

public class URLSpanNoUnderLine extends URLSpan implements ParcelableSpan {
    private Locale mLocal;
    /**
     * The value -1 means no custom color. Because -1 is opaque white, setting that color also
     * gives the link color.
     */
    private int mColor = -1;

    public URLSpanNoUnderLine(String url) {
        super(url);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setLocale(Context context) {
        if (null != context) {
            mLocal = context.getResources().getConfiguration().locale;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        if (mColor == -1) {
            ds.setColor(ds.linkColor);
        } else {
            ds.setColor(mColor);
        }
    }

    @Override
    public String getURL() {
        String url = super.getURL();
        if (!TxtUtils.isEmpty(url) && null != mLocal) {
            if (url.toLowerCase().startsWith("http://")) {
                url = "http://" + url.substring(7);
            }
            if (url.toLowerCase().startsWith("https://")) {
                url = "https://" + url.substring(8);
            }
            // For locale en_US, 'a.com/p?x=1' becomes 'a.com/p?x=1&lang=en_US', 'a.com/' becomes
            // 'a.com/en_US', and 'a.com/p' becomes 'a.com/p?lang=en_US'.
            if (url.indexOf("?") >= 0) {
                url = url + "&lang=" + mLocal.getLanguage() + "_" + mLocal.getCountry();
            } else if (url.endsWith("/")) {
                url = url + mLocal.getLanguage() + "_" + mLocal.getCountry();
            } else {
                url = url + "?lang=" + mLocal.getLanguage() + "_" + mLocal.getCountry();
            }
        }
        return url;
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(getURL());
        Context context = widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Passing the package name as the application id lets the browser reuse one window for
        // links from this app.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
        }
    }
}
