/*
 * Keeps app settings in a private SharedPreferences file named "preferences", plus a per-instance
 * in-memory string map that is never written to disk. The file is bound in init from the
 * FrameworkConfig app context, or later from a Context passed to the getXxxValue(Context) readers.
 * Typed getters return the caller's default while no file is bound, and writes go through
 * setValueApply or setValueCommit, which pick the editor call from the value's runtime type.
 * Several A/B flags first ask the host through PluginsCommunicationUtils when
 * AppUtils.isBaiPaierApp() is true. Developer-option flags are cached in fields and mirrored to
 * the file, and they hold stored values only after initDeveloperOptions runs.
 */
package com.miui.video.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.PluginsCommunicationUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import miui.os.BuildV9;

public class FrameworkPreference {
    /**
     * Name of the one preferences file that every read and write in this class uses, including the
     * lazy binds in the Context-taking readers.
     */
    private static final String PREFERENCES = "preferences";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    protected static volatile FrameworkPreference mInstance;
    //应用级配置
    protected static final String KEY_DEVICE_UUID = "KEY_DEVICE_UUID";
    protected static final String KEY_THEME_ID = "KEY_THEME_ID";
    protected static final String KEY_THEME_PACKAGENAME = "KEY_THEME_PACKAGENAME";
    protected static final String KEY_IS_USE_STORAGE = "KEY_IS_USE_STORAGE";
    protected static final String KEY_FIRST_INSTALL = "KEY_FIRST_INSTALL";
    protected static final String KEY_MESSAGE_LATEST_ID = "KEY_MESSAGE_LATEST_ID";
    protected static final String KEY_IS_REMIND_GROWTH_TASK_PROCESS = "KEY_IS_REMIND_GROWTH_TASK_PROCESS";
    protected static final String KEY_IS_REMIND_SPEED_GUIDANCE = "KEY_IS_REMIND_SPEED_GUIDANCE";
    protected static final String KEY_EXIT_CREATE_SHORTCUT = "KEY_EXIT_CREATE_SHORTCUT";
    protected static final String KEY_EXIT_APP_DIALOG = "KEY_EXIT_APP_DIALOG";
    protected static final String KEY_ABTEST_PLUS_OPEN = "KEY_ABTEST_PLUS_OPEN";
    protected static final String KEY_ABTEST_MOBILE_NOTI_OPEN = "KEY_ABTEST_MOBILE_NOTI_OPEN";
    protected static final String KEY_ABTEST_GS_OPEN = "KEY_ABTEST_GS_OPEN";
    protected static final String KEY_ABTEST_DATA_CONSUME_OPEN = "KEY_ABTEST_DATA_CONSUME_OPEN";
    protected static final String KEY_ABTEST_EID = "KEY_ABTEST_EID";
    protected static final String KEY_DRAWFRAMES_PLUS_OPEN = "KEY_DRAWFRAMES_PLUS_OPEN";
    protected static final String KEY_NEW_SEARCH_OPEN = "KEY_NEW_SEARCH_OPEN";
    protected static final String FOLLOW_GUIDE_SHOWN = "FOLLOW_GUIDE_SHOWN";
    protected static final String KEY_AB_TEST_FOLLOW_OPEN = "KEY_AB_TEST_FOLLOW_OPEN";
    protected static final String KEY_EXIT_REFS = "KEY_EXIT_REFS";
    protected static final String KEY_AUTO_PLAY_CHECK_TIME = "KEY_AUTO_PLAY_CHECK_TIME";
    protected static final String KEY_NEW_MOBILE_EXP_MODE = "KEY_NEW_MOBILE_EXP_MODE";
    protected static final String KEY_LAUNCH_TIME = "KEY_LAUNCH_TIME";


    /**
     * Stays null until init or a Context-taking reader binds it, and every getter and setter
     * checks it before touching storage.
     */
    private SharedPreferences mPreferences;
    /**
     * Process-memory values only: they are lost when the process ends, and each instance has its
     * own map.
     */
    private HashMap<String, String> mMemoryPreferences;
    private static final String KEY_IS_OPEN_ENGINE_MODE = "KEY_IS_OPEN_ENGINE_MODE";
    /**
     * The outer null check skips the lock once an instance exists, and the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static FrameworkPreference getInstance() {
        if (mInstance == null) {
            synchronized (FrameworkPreference.class) {
                if (mInstance == null) {
                    mInstance = new FrameworkPreference();
                }
            }
        }

        return mInstance;
    }

    /**
     * The constructor is public, so extra instances can be made; they share the same file but get
     * their own memory map and developer-option fields.
     */
    public FrameworkPreference() {
        init();
    }

    /**
     * Re-running init replaces the memory map, so any values stored through setMemoryValue are
     * dropped. When FrameworkConfig has no app context yet, mPreferences is left as it was.
     */
    public synchronized void init() {
        mMemoryPreferences = new HashMap<String, String>();
        if (FrameworkConfig.getInstance().getAppContext() != null) {
            mPreferences = FrameworkConfig.getInstance().getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
    }

    /**
     * Retries init when no file is bound, which also clears the memory map as a side effect.
     */
    public SharedPreferences.Editor getEditor() {
        if (mPreferences == null) {
            init();
        }
        return mPreferences.edit();
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    /**
     * Returns defValue both when no file is bound and when the key is missing. As with all
     * SharedPreferences typed reads, a key stored under another type throws ClassCastException
     * rather than returning the default.
     */
    public boolean getBooleanValue(String key, boolean defValue) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key, defValue);
        }
        return defValue;
    }

    protected float getFloatValue(String key) {
        return getFloatValue(key, 0.0f);
    }

    protected float getFloatValue(String key, float defValue) {
        if (mPreferences != null) {
            return mPreferences.getFloat(key, defValue);
        }
        return defValue;
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    /**
     * getExitAppDialog and the A/B readers rely on this default when the key has never been
     * written, for example 0, which makes the ==1 checks false.
     */
    public int getIntValue(String key, int defValue) {
        if (mPreferences != null) {
            return mPreferences.getInt(key, defValue);
        }
        return defValue;
    }

    public long getLongValue(String key) {
        return getLongValue(key, 0L);
    }

    public long getLongValue(String key, long defValue) {
        if (mPreferences != null) {
            return mPreferences.getLong(key, defValue);
        }
        return defValue;
    }

    /**
     * Unlike the other single-argument getters, the fallback here is "" rather than null, so
     * callers such as getDeviceUUID never see null for a missing key.
     */
    public String getStringValue(String key) {
        if (mPreferences != null) {
            return getStringValue(key, "");
        }
        return "";
    }

    public String getStringValue(String key, String defValue) {
        if (mPreferences != null) {
            return mPreferences.getString(key, defValue);
        }
        return defValue;
    }

    /**
     * Returns "" for a null or empty key and for a key that was never set. A key that was stored
     * with a null value passes containsKey and returns null.
     */
    public String getMemoryStringValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        if (mMemoryPreferences != null && mMemoryPreferences.containsKey(key)) {
            return mMemoryPreferences.get(key);
        }
        return "";
    }

    /**
     * A null key is accepted, because HashMap allows it, but getMemoryStringValue can never read
     * it back since it rejects empty keys first.
     */
    public void setMemoryValue(String key, String value) {
        if (mMemoryPreferences != null) {
            mMemoryPreferences.put(key, value);
        }
    }

    public Set<String> getSetValue(String key) {
        return getSetValue(key, null);
    }

    /**
     * With the one-argument overload the default is null, so a missing set reaches callers such as
     * getExitRefs as null.
     */
    protected Set<String> getSetValue(String key, Set<String> defValue) {
        if (mPreferences != null) {
            return mPreferences.getStringSet(key, defValue);
        }
        return defValue;
    }

    /**
     * Each branch opens its own editor and applies it, which writes memory at once and saves to
     * disk in the background. A value of any other type, including null or Double, is silently
     * ignored.
     */
    public void setValueApply(String key, Object value) {
        if (mPreferences != null) {
            if (value instanceof Boolean) {
                mPreferences.edit().putBoolean(key, (Boolean) value).apply();
            } else if (value instanceof Float) {
                mPreferences.edit().putFloat(key, (Float) value).apply();
            } else if (value instanceof Integer) {
                mPreferences.edit().putInt(key, (Integer) value).apply();
            } else if (value instanceof Long) {
                mPreferences.edit().putLong(key, (Long) value).apply();
            } else if (value instanceof String) {
                mPreferences.edit().putString(key, (String) value).apply();
            } else if (value instanceof Set) {
                mPreferences.edit().putStringSet(key, (Set<String>) value).apply();
            }
        }
    }

    /**
     * Same type dispatch as setValueApply, but commit saves synchronously and its success is
     * returned. It returns false when no file is bound or the value's type matches no branch.
     */
    public boolean setValueCommit(String key, Object value) {
        boolean ret = false;
        if (mPreferences != null) {
            if (value instanceof Boolean) {
                ret = mPreferences.edit().putBoolean(key, (Boolean) value).commit();
            } else if (value instanceof Float) {
                ret = mPreferences.edit().putFloat(key, (Float) value).commit();
            } else if (value instanceof Integer) {
                ret = mPreferences.edit().putInt(key, (Integer) value).commit();
            } else if (value instanceof Long) {
                ret = mPreferences.edit().putLong(key, (Long) value).commit();
            } else if (value instanceof String) {
                ret = mPreferences.edit().putString(key, (String) value).commit();
            } else if (value instanceof Set) {
                ret = mPreferences.edit().putStringSet(key, (Set<String>) value).commit();
            }
        }
        return ret;
    }

    public String getDeviceUUID() {
        return getStringValue(KEY_DEVICE_UUID);
    }

    public boolean setDeviceUUID(String deviceUUID) {
        return setValueCommit(KEY_DEVICE_UUID, deviceUUID);
    }

    public String getThemeId() {
        return getStringValue(KEY_THEME_ID);
    }

    public boolean setThemeId(String themeID) {
        return setValueCommit(KEY_THEME_ID, themeID);
    }

    public String getThemePackageName() {
        return getStringValue(KEY_THEME_PACKAGENAME);
    }

    public boolean setThemePackageName(String themePackageName) {
        return setValueCommit(KEY_THEME_PACKAGENAME, themePackageName);
    }

    /**
     * Defaults to true, so a fresh install reports true until setFirstInstall(false) is committed.
     */
    public boolean getFirstInstall() {
        return getBooleanValue(KEY_FIRST_INSTALL, true);
    }

    public boolean setFirstInstall(boolean firstInstall) {
        return setValueCommit(KEY_FIRST_INSTALL, firstInstall);
    }

    /**
     * Also defaults to true when the key has never been written or no file is bound.
     */
    public boolean isUseStorage() {
        return getBooleanValue(KEY_IS_USE_STORAGE, true);
    }

    public boolean setIsUseStorage(boolean isUseStorage) {
        return setValueCommit(KEY_IS_USE_STORAGE, isUseStorage);
    }

    public String getMessageLatestId() {
        return getStringValue(KEY_MESSAGE_LATEST_ID, "");
    }

    public boolean setMessageLatestId(String id) {
        return setValueCommit(KEY_MESSAGE_LATEST_ID, id);
    }

    public boolean isRemindGrowthTaskProcess() {
        return getBooleanValue(KEY_IS_REMIND_GROWTH_TASK_PROCESS, false);
    }

    public boolean setIsRemindGrowthTaskProcess(boolean isRemind) {
        return setValueCommit(KEY_IS_REMIND_GROWTH_TASK_PROCESS, isRemind);
    }

    public boolean isRemindSpeedGuidance() {
        return getBooleanValue(KEY_IS_REMIND_SPEED_GUIDANCE, false);
    }

    public boolean setIsRemindSpeedGuidance(boolean isRemind) {
        return setValueCommit(KEY_IS_REMIND_SPEED_GUIDANCE, isRemind);
    }

    public boolean getExitCreateShortcut() {
        return getBooleanValue(KEY_EXIT_CREATE_SHORTCUT, false);
    }

    public boolean setExitCreateShortcut(boolean isCreate) {
        return setValueCommit(KEY_EXIT_CREATE_SHORTCUT, isCreate);
    }

    public int getExitAppDialog() {
        return getIntValue(KEY_EXIT_APP_DIALOG, 0);
    }

    public boolean setExitAppDialog(int dialogCount) {
        return setValueCommit(KEY_EXIT_APP_DIALOG, dialogCount);
    }

    /**
     * All three conditions must hold. For example, a stored value of 2 gives false even on a
     * matching API level, and so does a stored 1 when BuildV9.IS_HONGMI_H3C_PRO is true.
     */
    public boolean isAbTestPlusOpen() {
        return getIntValue(KEY_ABTEST_PLUS_OPEN, 0) == 1 && SDKUtils.equalAPI_23_MARSHMALLOW() && !BuildV9.IS_HONGMI_H3C_PRO;
    }

    public void setAbTestPlusOpen(int open) {
        // Writes only on a change, and then resets "key_first_sync_data" to false in the same
        // file. For example, stored 0 and open=1 writes both keys; a second call with 1 writes
        // nothing.
        if (getIntValue(KEY_ABTEST_PLUS_OPEN, 0) != open) {
            setValueApply(KEY_ABTEST_PLUS_OPEN, open);
            // 值变化时重置首次同步标记
            setValueApply("key_first_sync_data", false);
        }

    }

    public void setAbTestEid(String open) {
        // Skips the write when TxtUtils.equals reports the new id equal to the stored one, where a
        // missing id reads as "".
        if (!TxtUtils.equals(open, getAbTestEid())) {
            setValueApply(KEY_ABTEST_EID, open);
        }
    }

    /**
     * The same host-then-local order is used by the mobile-noti and data-consume checks below.
     */
    public boolean isAbTestGSOpen(Context context) {
        if (AppUtils.isBaiPaierApp()) {
            int ret = PluginsCommunicationUtils.queryIntValueFromHost(context, PluginsCommunicationUtils.INDEX_GSKEY);
            // Only INT_VALUE_INVALID falls through to the local value; any other host result
            // decides, and only 1 counts as open.
            if (ret != PluginsCommunicationUtils.INT_VALUE_INVALID) {
                return ret == 1;
            }
        }
        // Also reached for every app where isBaiPaierApp() is false.
        return getGsValue(context) == 1;
    }

    public void setAbTestGSOpen(int open) {
        setValueApply(KEY_ABTEST_GS_OPEN, open);
    }

    public boolean isAbTestMobileNotiOpen(Context context) {
        if (AppUtils.isBaiPaierApp()) {
            int ret = PluginsCommunicationUtils.queryIntValueFromHost(context, PluginsCommunicationUtils.INDEX_MOBILE_NOTI);
            if (ret != PluginsCommunicationUtils.INT_VALUE_INVALID) {
                return ret == 1;
            }
        }
        return getMobileNotiValue(context) == 1;
    }

    public void setAbTestMobileNotiOpen(int open) {
        setValueApply(KEY_ABTEST_MOBILE_NOTI_OPEN, open);
    }

    public boolean isAbTestDataConsumeOpen(Context context) {
        if (AppUtils.isBaiPaierApp()) {
            int ret = PluginsCommunicationUtils.queryIntValueFromHost(context, PluginsCommunicationUtils.INDEX_FOR_DATA_CONSUME);
            if (ret != PluginsCommunicationUtils.INT_VALUE_INVALID) {
                return ret == 1;
            }
        }
        return getDataConsumeValue(context) == 1;
    }

    public void setAbTestDataConsumeOpen(int open) {
        setValueApply(KEY_ABTEST_DATA_CONSUME_OPEN, open);
    }

    public void setDrawFrameOpen(int open) {
        setValueApply(KEY_DRAWFRAMES_PLUS_OPEN, open);
    }

    public boolean getIsDrawFrameOpen() {
        return getIntValue(KEY_DRAWFRAMES_PLUS_OPEN, 0) == 1;
    }

    public void setNewSearchOpen(int open) {
        setValueApply(KEY_NEW_SEARCH_OPEN, open);
    }

    public boolean getIsNewSearchOpen() {
        return getIntValue(KEY_NEW_SEARCH_OPEN, 0) == 1;
    }

    public boolean getFollowGuideShown() {
        return getBooleanValue(FOLLOW_GUIDE_SHOWN, false);
    }

    public void setFollowGuideShown(boolean isShow) {
        setValueApply(FOLLOW_GUIDE_SHOWN, isShow);
    }

    public boolean getFollowOpen() {
        return getBooleanValue(KEY_AB_TEST_FOLLOW_OPEN, false);
    }

    /**
     * Stores a boolean, not the int. For example, 1 or 2 is saved as true, while 0 or -1 is saved
     * as false.
     */
    public void setFollowOpen(int open) {
        setValueApply(KEY_AB_TEST_FOLLOW_OPEN, open >= 1);
    }

    public void setMobileExpValue(int value) {
        setValueApply(KEY_NEW_MOBILE_EXP_MODE, value);
    }

    /**
     * Unlike the isAbTest checks, the host result is returned as is here, including
     * INT_VALUE_INVALID, with no local fallback.
     */
    public int getMobileExpValue(Context context) {
        if (AppUtils.isBaiPaierApp()) {
            return PluginsCommunicationUtils.queryIntValueFromHost(context, PluginsCommunicationUtils.INDEX_NEW_MOBILE_EXP_MODE);
        }
        // Binds the file from the caller's context when init found no app context. The memory map
        // is not reset by this path.
        if (mPreferences == null && context != null) {
            mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return getIntValue(KEY_NEW_MOBILE_EXP_MODE, 0);
    }

    public void setAutoPlayCheckTime(long open) {
        setValueApply(KEY_AUTO_PLAY_CHECK_TIME, open);
    }

    public long getAutoPlayCheckTime() {
       return getLongValue(KEY_AUTO_PLAY_CHECK_TIME, 0);
    }


    public String getAbTestEid() {
        return getStringValue(KEY_ABTEST_EID);
    }

    /**
     * Returns null when the key was never written, since getSetValue's default is null.
     */
    public HashSet<String> getExitRefs() {
        return (HashSet<String>) getSetValue(KEY_EXIT_REFS);
    }

    public void setExitRefs(Set<String> refs) {
        setValueApply(KEY_EXIT_REFS, refs);
    }


    public long getLaunchTime() {
        return getLongValue(KEY_LAUNCH_TIME, 0L);
    }

    public void setLaunchTime(long launchTime) {
        setValueApply(KEY_LAUNCH_TIME, launchTime);
    }

    /**
     * The default here is 1, so mobile notifications count as open when nothing has been stored.
     * The GS and data-consume readers default to 0.
     */
    public int getMobileNotiValue(Context context) {
        if (mPreferences == null && context != null) {
            mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return getIntValue(KEY_ABTEST_MOBILE_NOTI_OPEN, 1);
    }

    public int getGsValue(Context context) {
        if (mPreferences == null && context != null) {
            mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return getIntValue(KEY_ABTEST_GS_OPEN, 0);
    }

    public int getDataConsumeValue(Context context) {
        if (mPreferences == null && context != null) {
            mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return getIntValue(KEY_ABTEST_DATA_CONSUME_OPEN, 0);
    }



    //网络监测
    public static final String NETWORK_LOG_STATE = "network_log_event";
    public static final String TRACKER_LOG_STATE = "tracker_log_state";
    public static final String CLOSED_FUNCTION_STATE = "closed_function_state";
    public static final String DEVELOPER_OPTIONS_STATE = "developer_options_state";
    public static final String ENGINE_MODE_STATE = "engine_mode_state";

    /**
     * In-memory mirrors of the stored developer-option keys. The is/get readers below return only
     * these fields and never read the file.
     */
    private boolean mIsOpenNetworkLog = false;
    private boolean mIsOpenTrackerLog = false;
    private boolean mIsOpenClosedFunctionLog = false;
    private boolean mIsOpenEngineMode = false;
    private boolean mIsEnterDeveloperOptions = false;

    /**
     * Marks the in-memory flag first, then persists DEVELOPER_OPTIONS_STATE, so readers in this
     * process see the change even before the background save finishes.
     */
    public void enterDeveloperOptions() {
        mIsEnterDeveloperOptions = true;
        setValueApply(DEVELOPER_OPTIONS_STATE, true);
    }

    /**
     * Turns off engine mode and developer options both in memory and in the file. The three log
     * flags are then reset to whether FrameworkConfig reports a debug context rather than to
     * false.
     */
    public void exitDeveloperOptions() {
        mIsEnterDeveloperOptions = false;
        mIsOpenEngineMode = false;
        setValueApply(ENGINE_MODE_STATE, false);
        setValueApply(DEVELOPER_OPTIONS_STATE, false);

        // For example, in a debug context all three logs stay on after leaving developer options;
        // otherwise all three are switched off.
        boolean isDebugContext = FrameworkConfig.getInstance().isDebugContext();
        setControledLogState(NETWORK_LOG_STATE, isDebugContext);
        setControledLogState(TRACKER_LOG_STATE, isDebugContext);
        setControledLogState(CLOSED_FUNCTION_STATE, isDebugContext);
    }

    /**
     * Needs to run before the flag readers can reflect stored values, because until then the
     * fields keep their false initial values.
     */
    public void initDeveloperOptions() {
        mIsEnterDeveloperOptions = getBooleanValue(DEVELOPER_OPTIONS_STATE, false);

        // Only with developer options entered are the four stored flags loaded, engine mode
        // included.
        if (mIsEnterDeveloperOptions) {
            mIsOpenNetworkLog = getBooleanValue(NETWORK_LOG_STATE, false);
            mIsOpenTrackerLog = getBooleanValue(TRACKER_LOG_STATE, false);
            mIsOpenClosedFunctionLog = getBooleanValue(CLOSED_FUNCTION_STATE, false);
            mIsOpenEngineMode = getBooleanValue(ENGINE_MODE_STATE, false);
        } else {
            // Outside developer options, a debug context switches the three logs on and persists
            // that. Otherwise the fields are left unchanged, and engine mode is not loaded in
            // either case.
            if (FrameworkConfig.getInstance().isDebugContext()) {
                setControledLogState(NETWORK_LOG_STATE, true);
                setControledLogState(TRACKER_LOG_STATE, true);
                setControledLogState(CLOSED_FUNCTION_STATE, true);
            }
        }
        LogUtils.d("LOG_SYSTEM", "mIsOpenNetworkLog : " + mIsOpenNetworkLog + " mIsOpenTrackerLog : " + mIsOpenTrackerLog + "  mIsOpenEngineMode : " + mIsOpenEngineMode + " mIsEnterDeveloperOptions : " + mIsEnterDeveloperOptions);
    }

    /**
     * Updates the matching field for the three log keys only. Any other key, including
     * ENGINE_MODE_STATE, is still written to the file but leaves every field untouched.
     */
    public void setControledLogState(String controledLog, boolean state) {
        LogUtils.d("controlledLog : " + controledLog + "  state : " + state);
        if (NETWORK_LOG_STATE.equals(controledLog)) {
            mIsOpenNetworkLog = state;
        } else if (TRACKER_LOG_STATE.equals(controledLog)) {
            mIsOpenTrackerLog = state;
        } else if (CLOSED_FUNCTION_STATE.equals(controledLog)) {
            mIsOpenClosedFunctionLog = state;
        }

        // Persists even when no field matched, so the stored value and the cached field can only
        // stay in step for the three known log keys.
        setValueApply(controledLog, state);
    }

    /**
     * Sets the field before persisting, the same order enterDeveloperOptions uses.
     */
    public void setIsOpenEngineMode(boolean isOpen) {
        mIsOpenEngineMode = isOpen;
        setValueApply(ENGINE_MODE_STATE, isOpen);
    }

    /**
     * Reflects only the last in-memory assignment, from initDeveloperOptions, exitDeveloperOptions
     * or setControledLogState.
     */
    public boolean isOpenNetworkLog() {
        return mIsOpenNetworkLog;
    }

    public boolean isOpenTrackerLog() {
        return mIsOpenTrackerLog;
    }

    public boolean isOpenClosedFunctionLog() {
        return mIsOpenClosedFunctionLog;
    }

    public boolean getIsOpenEngineMode() {
        return mIsOpenEngineMode;
    }

    public boolean isEnterDeveloperOptions() {
        return mIsEnterDeveloperOptions;
    }
}
