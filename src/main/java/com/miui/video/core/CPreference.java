/*
 * Reads and writes individual app settings through the key-value accessors inherited from
 * FrameworkPreference, shared through one lazily created instance. Each setting pairs a private
 * key with a getter and a setter: timestamps as longs, clarity and search text as strings, and
 * one-way flags for guides and first visits. Most getters pass their own defaults, so an unset key
 * reads as 0, false, 1 or true depending on the method.
 */
package com.miui.video.core;

import com.miui.video.framework.FrameworkPreference;

public class CPreference extends FrameworkPreference {
    public static final String KEY_PREFERENCE_SOURCE = "prefer_source_cp";
    private static final String KEY_SEARCH_FIRSTNAME = "KEY_SEARCH_FIRSTNAME";
    private static final String KEY_DOWNLOAD_CLARITY = "KEY_DOWNLOAD_CLARITY";
    private static final String KEY_HOTDOT_LAST_TIME = "KEY_HOTDOT_LAST_TIME";
    private static final String KEY_HOT_FEED_REFRESH_TIME = "KEY_HOT_FEED_REFRESH_TIME";
    private static final String KEY_MINE_DOT_LAST_TIME = "KEY_MINE_DOT_LAST_TIME";
    /**
     * The stored key text is spelled differently from the constant name. Saved values live under
     * the text, so changing it would lose limits already stored.
     */
    private static final String KEY_OFFLINE_MOBILE_NET_LIMIT = "KET_OFFLINE_MOBILE_NET_LIMIT";
    private static final String KEY_MESSAGE_CENTER_UNREAD_SETTING = "KEY_MESSAGE_CENTER_UNREAD_SETTING";
    private static final String PLUS_FIRST_ACCESS_PLUS = "plus_first_access_plus";
    private static final String KEY_SMALL_VIDEO_GUIDE = "KEY_SMALL_VIDEO_GUIDE";
    private static final String KEY_CHANNEL_HOT_R_SHOWED = "KEY_CHANNEL_HOT_R_SHOWED";
    private static final String KEY_CHANNEL_GUIDE = "KEY_CHANNEL_GUIDE";
    private static final String KEY_SMALL_VIDEO_FLAG = "KEY_SMALL_VIDEO_FLAG";
    private static final String AD_LAST_SHOW_TIME = "AD_LAST_SHOW_TIME";
    private static final String KEY_SOFT_KEYBOARD_HEIGHT = "key_soft_keyboard_height";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static CPreference mInstance;

    public static CPreference getInstance() {
        if (mInstance == null) {
            mInstance = new CPreference();
        }
        return mInstance;
    }

    /**
     * Returns 0 until a time has been stored.
     */
    public long getAdLastShowTime() {
        return getLongValue(AD_LAST_SHOW_TIME, 0);
    }

    /**
     * Saved with setValueCommit, while every other setter in this class uses setValueApply.
     */
    public void setAdLastShowTime(long time) {
        setValueCommit(AD_LAST_SHOW_TIME, time);
    }

    //----------------------------------红点显示逻辑-------------------------------------------------------

    public long getHotdotLastTime() {
        // Returns the number last passed to setHotdotLastTime, or 0 when none has been saved.
        return getLongValue(KEY_HOTDOT_LAST_TIME, 0);
    }

    public void setHotdotLastTime(long time) {
        setValueApply(KEY_HOTDOT_LAST_TIME, time);
    }

    public long getMineDotLastTime() {
        return getLongValue(KEY_MINE_DOT_LAST_TIME, 0);
    }

    public void setMineDotLastTime(long time) {
        setValueApply(KEY_MINE_DOT_LAST_TIME, time);
    }

    public long getHotFeedRefreshTime() {
        return getLongValue(KEY_HOT_FEED_REFRESH_TIME, 0);
    }

    public void setHotFeedRefreshTime(long value) {
        setValueApply(KEY_HOT_FEED_REFRESH_TIME, value);
    }

    /**
     * The search text is saved as given; getSearchKey reads it back with the default supplied by
     * FrameworkPreference.
     */
    public void setSearchKey(String value) {
        setValueApply(KEY_SEARCH_FIRSTNAME, value);
    }

    public String getSearchKey() {
        return getStringValue(KEY_SEARCH_FIRSTNAME);
    }


    //-----------------------------------设置下载清晰度------------------------------------------------------


    public String getDownloadClarity() {
        // No default is passed, so an unset clarity reads as whatever the FrameworkPreference
        // string accessor returns.
        return getStringValue(KEY_DOWNLOAD_CLARITY);
    }

    public void setDownloadClarity(String value) {
        setValueApply(KEY_DOWNLOAD_CLARITY, value);
    }

    //-----------------------------------离线缓存移动网络上限-------------------------------------------------------
    public long getOfflineMobileNetLimit() {
        // No default is passed here, so an unset limit takes its value from the
        // FrameworkPreference overload.
        return getLongValue(KEY_OFFLINE_MOBILE_NET_LIMIT);
    }

    public void setOfflineMobileNetLimit(long value) {
        setValueApply(KEY_OFFLINE_MOBILE_NET_LIMIT, value);
    }
    //--------------------------------消息通知设置----------------------------------------------------------
    public boolean getMessageCenterUnreadSetting() {
        // Defaults to true, so unread reminders count as on until they are turned off.
        return getBooleanValue(KEY_MESSAGE_CENTER_UNREAD_SETTING, true);
    }

    public void setMessageCenterUnreadSetting(boolean isRemind) {
        setValueApply(KEY_MESSAGE_CENTER_UNREAD_SETTING, isRemind);
    }

    public boolean isPlusFirstAccess() {
        // A missing value counts as first access (default 1); setPlusAccessed writes 0.
        return getIntValue(PLUS_FIRST_ACCESS_PLUS, 1) == 1;
    }

    /**
     * Writes 0, after which isPlusFirstAccess returns false; no method here restores 1.
     */
    public void setPlusAccessed() {
        setValueApply(PLUS_FIRST_ACCESS_PLUS, 0);
    }

    /**
     * The guide and shown flags are only ever set to true, and no method in this class clears
     * them, so each one stays marked once set.
     */
    public void setSmallVideoGuideShow() {
        setValueApply(KEY_SMALL_VIDEO_GUIDE, true);
    }

    public boolean smallVideoGuideHaveShown() {
        return getBooleanValue(KEY_SMALL_VIDEO_GUIDE, false);
    }

    public void setChannelHotRShowed() {
        setValueApply(KEY_CHANNEL_HOT_R_SHOWED, true);
    }

    public boolean getIsChannelHotRShowed() {
        return getBooleanValue(KEY_CHANNEL_HOT_R_SHOWED, false);
    }

    public void setChannelGuideShow() {
        setValueApply(KEY_CHANNEL_GUIDE, true);
    }

    public boolean getIsShowChannelGuide() {
        return getBooleanValue(KEY_CHANNEL_GUIDE, false);
    }

    public void setSmallVideoFlag() {
        setValueApply(KEY_SMALL_VIDEO_FLAG, true);
    }

    public boolean getSmallVideoFlag() {
        return getBooleanValue(KEY_SMALL_VIDEO_FLAG, false);
    }

    /**
     * 保存软键盘高度
     *
     * @param height
     */
    public void setSoftKeyboardHeight(int height) {
        setValueApply(KEY_SOFT_KEYBOARD_HEIGHT, height);
    }

    /**
     * 获取软键盘高度
     *
     * @return 默认为0
     */
    public int getSoftKeyboardHeight() {
        return getIntValue(KEY_SOFT_KEYBOARD_HEIGHT, 0);
    }

}
