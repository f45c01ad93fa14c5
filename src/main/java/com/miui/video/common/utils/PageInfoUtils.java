/*
 * Records the current and previous tab and channel in the shared PageUtils page map, and builds
 * outgoing URLs tagged with the current app referrer and page. Each setter first copies the
 * current value into the matching "last" key and then writes the new one, so the getters pair up
 * as current and previous.
 */
package com.miui.video.common.utils;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.TxtUtils;

public class PageInfoUtils {
    private static final String KEY_TAB = "KEY_TAB";
    private static final String KEY_LAST_TAB = "KEY_LAST_TAB";
    private static final String KEY_CHANNEL = "KEY_CHANNEL";
    private static final String KEY_LAST_CHANNEL = "KEY_LAST_CHANNEL";

    /**
     * The old tab must be read before the new one is written, or the last-tab key would receive
     * the new value.
     */
    public static void setTab(String mTab) {
        PageUtils.getInstance().setPageMap(KEY_LAST_TAB, TxtUtils.isEmpty(getTab(), ""));
        PageUtils.getInstance().setPageMap(KEY_TAB, TxtUtils.isEmpty(mTab, ""));
    }

    public static String getTab() {
        return PageUtils.getInstance().getPageMap(KEY_TAB);
    }

    public static String getLastTab() {
        return PageUtils.getInstance().getPageMap(KEY_LAST_TAB);
    }

    /**
     * Same shift as setTab: the current channel moves to the last-channel key before the new one
     * is stored.
     */
    public static void setChannel(String channel) {
        PageUtils.getInstance().setPageMap(KEY_LAST_CHANNEL, TxtUtils.isEmpty(getChannel(), ""));
        PageUtils.getInstance().setPageMap(KEY_CHANNEL, TxtUtils.isEmpty(channel, ""));
    }

    public static String getChannel() {
        return PageUtils.getInstance().getPageMap(KEY_CHANNEL);
    }

    public static String getLastChannel() {
        return PageUtils.getInstance().getPageMap(KEY_LAST_CHANNEL);
    }

    public static String getRealUrlWithLink(String url, LinkEntity linkEntity) {
        if (TxtUtils.isEmpty(url)) {
            return "";
        } else {
            StringBuilder mBuilder = new StringBuilder(url);
            mBuilder.append(mBuilder.indexOf("?") > 0 ? "&" : "?").append("ref").append("=").append(PageUtils.getInstance().getCurrentAppRef());
            mBuilder.append(mBuilder.indexOf("?") > 0 ? "&" : "?").append("from_page").append("=").append(PageUtils.getInstance().getCurrentAppPage());
            if (linkEntity != null) {
                String ext = linkEntity.getParams("ext");
                if (!TxtUtils.isEmpty(ext)) {
                    mBuilder.append(mBuilder.indexOf("?") > 0 ? "&" : "?").append("ext").append("=").append(ext);
                }
            }
            return mBuilder.toString();
        }
    }
}
