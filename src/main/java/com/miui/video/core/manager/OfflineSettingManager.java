/*
 * Singleton holding the offline-download settings: a mobile-data download limit persisted through
 * CPreference, and an in-memory flag recording that the user agreed to download over mobile data.
 * Changing the limit first saves it and then calls every registered listener on the calling
 * thread.
 */
package com.miui.video.core.manager;

import android.content.Context;

import com.miui.video.core.CPreference;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class OfflineSettingManager {

    /**
     * Byte values: 1073741824 is 1024*1024*1024 and 524288000 is 500*1024*1024.
     */
    public static final long LIMIT_SIZE_1 = 1073741824L;// 1G
    public static final long LIMIT_SIZE_2 = 524288000L;// 500M
    /**
     * Stored as is and returned unchanged by getCurrentSettingLimit.
     */
    public static final long LIMIT_SIZE_UNLIMITED = -1;// 无限制
    private static final long DEFAULT_LIMIT_SIZE = LIMIT_SIZE_1;
    private static OfflineSettingManager mInstance;
    /**
     * Held only in memory, so it is false again whenever a new instance is created, such as after
     * a process restart.
     */
    private boolean isUserConfirm = false;
    /**
     * Listeners are called in registration order.
     */
    private List<OnSettingChangeListener> listeners = new ArrayList<OfflineSettingManager.OnSettingChangeListener>();
    private Context mContext;

    private OfflineSettingManager() {

        mContext = FrameworkApplication.getAppContext();
    }

    public static OfflineSettingManager getInstance() {

        if (mInstance == null) {
            synchronized (OfflineSettingManager.class) {
                if (mInstance == null) {
                    mInstance = new OfflineSettingManager();
                }
            }
        }
        return mInstance;

    }

    public boolean isNeedRemindUseMobileNet() {
        // True only when a network is connected, that connection is mobile, and the user has not
        // confirmed.
        return NetworkUtils.isNetworkConnected(mContext) && NetworkUtils.isMobileNetworkConnected(mContext) && !isUserConfirm;
    }

    public void setUserConfirm(boolean isUserConfirm) {

        this.isUserConfirm = isUserConfirm;
    }

    /**
     * 获取当前设置的允许移动网络使用的下载数据量限制
     *
     * @return 返回字节大小
     */
    public long getCurrentSettingLimit() {

        long result = CPreference.getInstance().getOfflineMobileNetLimit();
        // A stored 0 is replaced by the 1G default; any other value, including -1, is returned as
        // stored.
        return result != 0 ? result : DEFAULT_LIMIT_SIZE;
    }

    public void setCurrentSettingLimit(long limit) {
        // Saved before notifying, so listeners that call getCurrentSettingLimit see the new value.
        CPreference.getInstance().setOfflineMobileNetLimit(limit);
        notifySettingLimitChange();
    }

    private void notifySettingLimitChange() {

        for (OnSettingChangeListener listener : listeners) {
            listener.onSettingLimitChange();
        }
    }

    public void addOnSettingChangeListener(OnSettingChangeListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSettingChangeListener(OnSettingChangeListener listener) {

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean getIsUserConfirm() {

        return isUserConfirm;
    }

    public interface OnSettingChangeListener {
        void onSettingLimitChange();
    }
}
