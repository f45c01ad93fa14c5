/*
 * Keeps an in-memory trail of the pages and tabs the user has passed through, plus the source the
 * app was launched from, for statistics. Activities report themselves through the static trace
 * methods. These find the shared instance through SingletonManager and push, pop or replace Anchor
 * entries in mPath. Each page is keyed by the link extra of its Intent or, lacking one, by its
 * class name. getPath and getSimplePath render the trail, and from resets it with a new launch
 * source.
 */
package com.miui.video.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.SingletonClass;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.log.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class UITracker implements SingletonClass {

    private static final String TAG = "UITracker";
    /**
     * Default launch source, kept when from is given an empty value.
     */
    public static final String REF_VIDEO = AppConfig.APPLICATION_ID;
    private static final String LINK_P_REF = "ref";
    private static final String LINK_P_POSITION = "pos";
    private static final boolean DEBUG = true;

    public static final int ANCHOR_TYPE_PAGE = 0;
    public static final int ANCHOR_TYPE_TAB = 1;

    private Context mContext;
    private String mLaunchFrom = REF_VIDEO;
    /**
     * Ordered trail, oldest first. Page anchors store their own link in parentLink; tab anchors
     * store the owning page and the tab link.
     */
    private LinkedList<Anchor> mPath = new LinkedList<>();

    /**
     * Call when a page opens; a page whose Intent is null is not tracked.
     */
    public static void tracePage(Activity pageActivity) {
        Intent intent = pageActivity.getIntent();
        if (intent != null) {
            String pageLink = intent.getStringExtra("link");
            if (TextUtils.isEmpty(pageLink)) {
                pageLink = pageActivity.getClass().getSimpleName();
            }
            UITracker tracker = SingletonManager.get(UITracker.class);
            tracker.trackPageInternal(pageLink);
        }
    }

    /**
     * Call when a page closes. It derives the key the same way as tracePage, so the matching entry
     * is found.
     */
    public static void traceClean(Activity pageActivity) {
        Intent intent = pageActivity.getIntent();
        if (intent != null) {
            String pageLink = intent.getStringExtra("link");
            if (TextUtils.isEmpty(pageLink)) {
                pageLink = pageActivity.getClass().getSimpleName();
            }
            UITracker tracker = SingletonManager.get(UITracker.class);
            tracker.goBackInternal(pageLink);
        }
    }

    /**
     * Records a tab under an explicit parent link instead of one read from an Activity.
     */
    public static void traceTab(String theParentLink, String tabLink) {
        UITracker tracker = SingletonManager.get(UITracker.class);
        tracker.trackTabInternal(theParentLink, tabLink);
    }

    /**
     * Unlike the other trace methods, a null Intent still tracks the tab, keyed by the activity's
     * local class name.
     */
    public static void traceTab(Activity pageActivity, String tabLink) {
        String pageLink = "";
        Intent intent = pageActivity.getIntent();
        if (intent != null) {
            pageLink = intent.getStringExtra("link");
            if (TextUtils.isEmpty(pageLink)) {
                pageLink = pageActivity.getClass().getSimpleName();
            }
        }
        if (TextUtils.isEmpty(pageLink)) { // extra from receive intent error
            pageLink = pageActivity.getLocalClassName();
        }

        UITracker tracker = SingletonManager.get(UITracker.class);
        tracker.trackTabInternal(pageLink, tabLink);
    }

    @Override
    public void init(Context appctx) {
        mContext = appctx;
    }

    /**
     * Starting from a new source also clears the trail, so old pages are not reported against it.
     * An empty source keeps the previous one.
     */
    public void from(String from) {
        if (!TextUtils.isEmpty(from)) {
            mLaunchFrom = from;
        }
        mPath.clear();
    }

    public String getFrom() {
        return mLaunchFrom;
    }

    public String getPath() {
        StringBuilder sb = new StringBuilder("[");
        String comma = "";
        try {
            for (Anchor a : mPath) { // for listener + remove option may lead to NoSuchElementException
                sb.append(comma).append(a);
                comma = ",  ";
            }
        } catch (NoSuchElementException e) {
            // ignore it
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same as getPath, but each link is shortened to its url parameter when it has one.
     */
    public String getSimplePath() {
        StringBuilder sb = new StringBuilder("[");
        String comma = "";
        try {
            for (Anchor a : mPath) {
                sb.append(comma).append(a.getSimpleString());
                comma = ",  ";
            }
        } catch (NoSuchElementException e) {
            // ignore it
        }
        sb.append("]");
        return sb.toString();
    }

    private void trackPageInternal(String pageLink) {
        LogUtils.trackerLog(TAG, "page: " + pageLink);
        // Each opened page adds a new anchor, even if the same link is already in the trail.
        mPath.addLast(buildFromTargetLink(pageLink));
        LogUtils.trackerLog(TAG, "PATH: " + getPath());
    }

    // only page
    private void goBackInternal(String pageLink) {
        // Searches from the top for the newest page anchor with this link, then removes it and
        // everything above it, tabs included. Example: closing B on [A, B, B|t1, C] leaves [A]. If
        // no page matches, the trail is unchanged.
        for (int l = mPath.size() - 1; l >= 0; l--) {
            Anchor la = mPath.get(l);

            if (la.type != ANCHOR_TYPE_TAB) {
                if (pageLink.equals(la.parentLink)) {
                    for (int del = mPath.size() - 1; del >= l; del--) { // remove pageX from top to pageX
                        mPath.remove(del);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Walks the trail from the top and drops tab anchors of the same parent. The first anchor that
     * stands for the parent itself, either its page or a tab whose own link is the parent, cuts
     * off everything above it, and then the new tab is appended. Example: [A, X, X|t1, Y] with
     * parent X and tab t2: Y is passed over, X|t1 is removed, X is found and Y is cut off above
     * it, giving [A, X, X|t2]. With no parent in the trail, the tab is just appended.
     */
    private void trackTabInternal(String theParentLink, String tabLink) {
        LogUtils.trackerLog(TAG, "page: " + theParentLink + ", tab: " + tabLink);
        Anchor anchor = buildFromTabId(theParentLink, tabLink);
        for (int l = mPath.size() - 1; l >= 0; l--) {
            boolean foundParent = false;
            Anchor la = mPath.get(l);
            // track tabY, tabX, pageX (theParentLink=pageX)
            if (la.type == ANCHOR_TYPE_TAB) {
                if (theParentLink.equals(la.parentLink)) { // tabY.parent=pageX
                    // taby's parent is pageX, tabX's parent is pageX too, but we should
                    // ignore trace tabY if this condition comes first
                    mPath.remove(l);
                } else if (theParentLink.equals(la.tabLink)) { // tabX.self=pageX or tabY.self=pageX
                    foundParent = true;
                }
            } else {
                if (theParentLink.equals(la.parentLink)) { // pageX.parent=pageX
                    foundParent = true;
                }
            }
            if (!foundParent) {
                continue;
            }
            for (int del = mPath.size() - 1; del > l; del--) { // remove top to X.self=pageX (ignore tab3-[tab1-page3])
                mPath.remove(del);
            }
            break;
        }
        mPath.addLast(anchor); // add self and clean parent
        LogUtils.trackerLog(TAG, "PATH: " + getPath());
    }

    /**
     * A page keeps its own link in parentLink, which goBackInternal and trackTabInternal compare
     * against.
     */
    private Anchor buildFromTargetLink(String pageLink) {
        Anchor anchor = new Anchor();
        anchor.type = ANCHOR_TYPE_PAGE;
        anchor.parentLink = pageLink; // parent is self
        return anchor;
    }

    private Anchor buildFromTabId(String pageLink, String tabLink) {
        Anchor anchor = new Anchor();
        anchor.type = ANCHOR_TYPE_TAB;
        anchor.parentLink = pageLink;
        anchor.tabLink = tabLink;
        return anchor;
    }

    /**
     * One trail entry; toString prints the parent link, followed by |tab link for tabs.
     */
    private class Anchor {
        int type = ANCHOR_TYPE_PAGE; // 0 - page, 1 - tab
        String parentLink = ""; // must(page or tabbed-actvity)
        String tabLink = ""; // optional

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(parentLink);
            if (type == ANCHOR_TYPE_TAB) {
                sb.append("|").append(tabLink);
            }
            return sb.toString();
        }

        /**
         * Parses each link with LinkEntity to use its url parameter, falling back to the raw link
         * when that parameter is absent.
         */
        public String getSimpleString() {
            String parent = new LinkEntity(parentLink).getParams("url");
            if (TextUtils.isEmpty(parent)) {
                parent = parentLink;
            }
            StringBuilder sb = new StringBuilder(parent);
            if (type == ANCHOR_TYPE_TAB) {
                String child = new LinkEntity(tabLink).getParams("url");
                if (TextUtils.isEmpty(child)) {
                    child = tabLink;
                }
                sb.append("|").append(child);
            }
            return sb.toString();
        }
    }

}
