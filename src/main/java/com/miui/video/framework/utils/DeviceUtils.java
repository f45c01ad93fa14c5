/*
 * Gathers and caches device information: build properties, screen metrics, telephony details and
 * several device identifiers. It also offers static helpers for unit conversion, soft keyboard
 * control, layout direction, lock state, bar heights and display-cutout window setup. One lazily
 * created shared instance holds the cached values. init fills the build and screen fields,
 * initTelephony fills the tel fields, and each getter returns whatever was last stored, so reading
 * before the matching init yields null, 0 or false. Identifier lookups are chained: getUid falls
 * back from the device id to the MAC address and then the Android ID, and the device id is also
 * persisted in a settings store.
 */
package com.miui.video.framework.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.miui.deviceid.IdentifierManager;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.WLReflect;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.R;
import com.miui.video.framework.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile DeviceUtils mInstance;
    /**
     * Process-wide cache of the last resolved device id; empty means nothing has been resolved
     * yet, and getDeviceId may overwrite it on every call.
     */
    private static String sImeiId = "";
    /**
     * Cached Wi-Fi MAC address; it is re-queried whenever it is empty or null.
     */
    private static String macAddress = "";

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static DeviceUtils getInstance() {
        if (mInstance == null) {
            synchronized (DeviceUtils.class) {
                if (mInstance == null) {
                    mInstance = new DeviceUtils();
                }
            }
        }
        return mInstance;
    }

    private UUID uuid;
    private int androidSDK;
    private String phoneBoard;
    private String phoneBrand;
    private String phoneCPU_ABT;
    private String phoneDevice;
    private String phoneDisplay;
    private String phoneFingerprint;
    private String phoneHost;
    private String phoneID;
    private String phoneManufacturer;
    private String phoneModel;
    private String phoneVersion;
    private String phoneProduct;
    private String phoneTags;
    private long phoneTime;
    private String phoneType;
    private String phoneUser;

    private float screenDensity;
    private float screenScaledDensity;
    private int screenWidthPixels;
    private int screenHeightPixels;
    private DisplayMetrics screenMetrics;
    private int screenStatusBarHeight;
    private int navigationBarHeight;
    /**
     * Starts empty so that getOAID knows it has not fetched a value yet.
     */
    private String oaid = "";

    /**
     * A null context makes the whole call a no-op. Build fields are filled first, then logged when
     * framework logging is on, and the screen fields come last. The screen values printed in the
     * log block therefore come from any earlier initScreen call (0 on first run), and uuid is
     * logged as null unless getAndId has already run.
     */
    public void init(Context context) {
        if (context != null) {
            initAndroid();
            initPhone();
            if (FrameworkConfig.getInstance().isLog()) {
                LogUtils.trackerLog(this, "init ==========Device Info==========");
                LogUtils.trackerLog(this, "uuid " + uuid);
                LogUtils.trackerLog(this, "androidSDK " + androidSDK);

                LogUtils.trackerLog(this, "phoneBoard " + phoneBoard);
                LogUtils.trackerLog(this, "phoneBrand " + phoneBrand);
                LogUtils.trackerLog(this, "phoneCPU_ABT " + phoneCPU_ABT);
                LogUtils.trackerLog(this, "phoneDevice " + phoneDevice);
                LogUtils.trackerLog(this, "phoneDisplay " + phoneDisplay);
                LogUtils.trackerLog(this, "phoneFingerprint " + phoneFingerprint);
                LogUtils.trackerLog(this, "phoneHost " + phoneHost);
                LogUtils.trackerLog(this, "phoneID " + phoneID);
                LogUtils.trackerLog(this, "phoneManufacturer " + phoneManufacturer);
                LogUtils.trackerLog(this, "phoneModel " + phoneModel);
                LogUtils.trackerLog(this, "phoneVersion " + phoneVersion);
                LogUtils.trackerLog(this, "phoneProduct " + phoneProduct);
                LogUtils.trackerLog(this, "phoneTags " + phoneTags);
                LogUtils.trackerLog(this, "phoneTime " + new Date(phoneTime).toString());
                LogUtils.trackerLog(this, "phoneType" + phoneType);
                LogUtils.trackerLog(this, "phoneUser" + phoneUser);

                LogUtils.trackerLog(this, "screenDensity " + screenDensity);
                LogUtils.trackerLog(this, "screenScaledDensity " + screenScaledDensity);
                LogUtils.trackerLog(this, "screenWidthPixels " + screenWidthPixels);
                LogUtils.trackerLog(this, "wcreenHeightPixels" + screenHeightPixels);
                LogUtils.trackerLog(this, "screenStatusBarHeight " + screenStatusBarHeight);

                // The IMEI/MEID hashes are read through the framework's app context, not the
                // context passed in.
                LogUtils.trackerLog(this, "imei1 " + ImeiAndMeidUtil.getImei1Md5(FrameworkConfig.getInstance().getAppContext()));
                LogUtils.trackerLog(this, "imei2 " + ImeiAndMeidUtil.getImei2Md5(FrameworkConfig.getInstance().getAppContext()));
                LogUtils.trackerLog(this, "meid " + ImeiAndMeidUtil.getMeidMd5(FrameworkConfig.getInstance().getAppContext()));

                LogUtils.trackerLog(this, "init ===============================");
            }
            initScreen(context);
        }
    }

    /**
     * Can be called on its own to refresh density and pixel sizes, for example after a
     * configuration change. The static dip2px/px2dip overloads without a Context read the density
     * stored here.
     */
    public void initScreen(Context context) {
        screenMetrics = context.getResources().getDisplayMetrics();
        screenDensity = screenMetrics.density;
        screenScaledDensity = screenMetrics.scaledDensity;
        screenWidthPixels = screenMetrics.widthPixels;
        screenHeightPixels = screenMetrics.heightPixels;
    }

    /**
     * Resolves the install UUID once per instance. A UUID saved in preferences wins; otherwise a
     * name-based UUID (UUID.nameUUIDFromBytes, an MD5-derived version 3 UUID) is built from
     * ANDROID_ID or else from the telephony device id. A random UUID is used when neither is
     * present. The result is saved back so that later runs reuse the same value.
     */
    private void initUUID(Context context) {
        if (uuid == null) {
            String id = FrameworkPreference.getInstance().getDeviceUUID();
            LogUtils.trackerLog(this, "getDeviceUUID= " + id);
            if (!TextUtils.isEmpty(id)) {
                uuid = UUID.fromString(id);
            } else {
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                LogUtils.trackerLog(this, "ANDROID_ID= " + androidId);
                try {
                    // A null ANDROID_ID and one fixed literal value are both treated as unusable
                    // and fall through to the telephony device id.
                    if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF8"));
                    } else {
                        final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        LogUtils.trackerLog(this, "getDeviceId= " + deviceId);
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("UTF8")) : UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtils.catchException(this, e);
                }
                // Persisting here means the fallback chain runs only until a UUID has been stored
                // once.
                FrameworkPreference.getInstance().setDeviceUUID(uuid.toString());
            }
        }
        LogUtils.trackerLog(this, "UUID= " + uuid);
    }

    private void initAndroid() {
        androidSDK = android.os.Build.VERSION.SDK_INT;
    }

    private void initPhone() {
        phoneBoard = android.os.Build.BOARD;
        phoneBrand = android.os.Build.BRAND;
        phoneCPU_ABT = android.os.Build.CPU_ABI;
        phoneDevice = android.os.Build.DEVICE;
        phoneDisplay = android.os.Build.DISPLAY;
        phoneFingerprint = android.os.Build.FINGERPRINT;
        phoneHost = android.os.Build.HOST;
        phoneID = android.os.Build.ID;
        phoneManufacturer = android.os.Build.MANUFACTURER;//制造商
        phoneModel = android.os.Build.MODEL;
        phoneVersion = android.os.Build.VERSION.RELEASE;
        phoneProduct = android.os.Build.PRODUCT;//手机的产品名
        phoneTags = android.os.Build.TAGS;
        phoneTime = android.os.Build.TIME;
        phoneType = android.os.Build.TYPE;
        phoneUser = android.os.Build.USER;
    }

    private int telCallState;
    private int telCid;
    private int telLac;
    private String telIMEI;
    private String telLineNumber;
    private String telNetworkCountry;
    private String telNetworkOperator;
    private String telNetworkOperatorName;
    private int telNetworkType;
    private String telSimCountry;
    private String telSimOperator;
    private String telSimOperatorName;
    private String telSimSerialNumber;
    private int telSimState;
    private String telIMSI;
    private String telVoiceMailAlphaTag;
    private String telVoiceMailNumber;
    private boolean telHasIccCard;
    private boolean telIsNetworkRoaming;
    private String telMCC;
    private String telMNC;

    /**
     * Takes a one-time snapshot of TelephonyManager state into the tel fields and logs each value;
     * nothing refreshes them afterwards, so the getters return the values from the last call.
     */
    public void initTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telCallState = tm.getCallState();
        try {
            // getCellLocation returns a general CellLocation, so the cast fails when the location
            // is not GSM. The catch leaves telCid and telLac at their previous values (0 if never
            // set).
            GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
            if (gcl != null) {
                telCid = gcl.getCid();
                telLac = gcl.getLac();
            }
        } catch (Exception e) {
            LogUtils.catchException(this, e);
        }
        telIMEI = tm.getDeviceId();
        telLineNumber = tm.getLine1Number();
        telNetworkCountry = tm.getNetworkCountryIso();
        telNetworkOperator = tm.getNetworkOperator();
        // The network operator string is MCC followed by MNC: for "12345" this gives MCC "123" and
        // MNC "45". An empty operator leaves both fields unchanged.
        if (!TextUtils.isEmpty(telNetworkOperator)) {
            telMCC = telNetworkOperator.substring(0, 3);
            telMNC = telNetworkOperator.substring(3);
        }
        telNetworkOperatorName = tm.getNetworkOperatorName();
        telNetworkType = tm.getNetworkType();
        telSimCountry = tm.getSimCountryIso();
        telSimOperator = tm.getSimOperator();
        telSimOperatorName = tm.getSimOperatorName();
        telSimSerialNumber = tm.getSimSerialNumber();
        telSimState = tm.getSimState();
        telIMSI = tm.getSubscriberId();
        telVoiceMailAlphaTag = tm.getVoiceMailAlphaTag();
        telVoiceMailNumber = tm.getVoiceMailNumber();
        telHasIccCard = tm.hasIccCard();
        telIsNetworkRoaming = tm.isNetworkRoaming();
        LogUtils.d(this, "telIMEI", telIMEI);
        LogUtils.d(this, "telIMSI", telIMSI);
        LogUtils.d(this, "telLineNumber", telLineNumber);
        LogUtils.d(this, "telMCC", telMCC);
        LogUtils.d(this, "telCallState", telCallState);
        LogUtils.d(this, "telCid", telCid);
        LogUtils.d(this, "telLac", telLac);
        LogUtils.d(this, "telNetworkCountry", telNetworkCountry);
        LogUtils.d(this, "telNetworkOperator", telNetworkOperator);
        LogUtils.d(this, "telNetworkOperatorName", telNetworkOperatorName);
        LogUtils.d(this, "telNetworkType", telNetworkType);
        LogUtils.d(this, "telSimCountry", telSimCountry);
        LogUtils.d(this, "telSimOperator", telSimOperator);
        LogUtils.d(this, "telSimOperatorName", telSimOperatorName);
        LogUtils.d(this, "telSimSerialNumber", telSimSerialNumber);
        LogUtils.d(this, "telSimState", telSimState);
        LogUtils.d(this, "telVoiceMailAlphaTag", telVoiceMailAlphaTag);
        LogUtils.d(this, "telVoiceMailNumber", telVoiceMailNumber);
        LogUtils.d(this, "telHasIccCard", telHasIccCard);
        LogUtils.d(this, "telIsNetworkRoaming", telIsNetworkRoaming);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28px. It returns 0 when no instance exists yet, and also when init has not
     * stored a density, since the density is then 0.
     */
    public static int dip2px(float dipValue) {
        if (mInstance == null) {
            return 0;
        } else {
            return (int) (dipValue * mInstance.getScreenDensity() + 0.5f);
        }
    }

    /**
     * Same rounding in reverse: 100px at density 3.0 gives 33.33 + 0.5, truncated to 33dp. It
     * returns 0 only when no instance exists.
     */
    public static int px2dip(float pxValue) {
        if (mInstance == null) {
            return 0;
        } else {
            return (int) (pxValue / mInstance.getScreenDensity() + 0.5f);
        }
    }

    /**
     * When the notch system property is set, the height comes from the public android
     * status_bar_height dimen and falls back to the reflective lookup if that id is missing;
     * without a notch only the reflective lookup is used.
     */
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (isNotchScreen()) {
            //获取status_bar_height　资源 ID
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                //根据资源 ID获取响应的尺寸值
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = getCommonStatusBarHeight(context);
            }
        } else {
            statusBarHeight = getCommonStatusBarHeight(context);
        }
        return statusBarHeight;
    }


    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    @SuppressLint("PrivateApi")
    private int getCommonStatusBarHeight(Context context) {
        // Reads the status_bar_height id from the internal android R$dimen class through
        // reflection and converts it to pixels. Any failure (class, field or resource missing) is
        // logged and the method returns 0.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
        }
        return statusBarHeight;
    }

    /**
     * 获取虚拟按键高度
     *
     * @param context
     * @return
     */
    @SuppressLint("PrivateApi")
    private int getNavigationBarHeight(Context context) {
        // Writes navigationBarHeight directly as well as returning it. If reflection fails, the
        // field keeps its previous value, which is 0 until a lookup succeeds.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("navigation_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
        }
        return navigationBarHeight;
    }


    public UUID getUuid() {
        return uuid;
    }

    public int getAndroidSDK() {
        return androidSDK;
    }

    public String getPhoneBoard() {
        return phoneBoard;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneCPU_ABT() {
        return phoneCPU_ABT;
    }

    public String getPhoneDevice() {
        return phoneDevice;
    }

    public String getPhoneDisplay() {
        return phoneDisplay;
    }

    public String getPhoneFingerprint() {
        return phoneFingerprint;
    }

    public String getPhoneHost() {
        return phoneHost;
    }

    public String getPhoneID() {
        return phoneID;
    }

    public String getPhoneManufacturer() {
        return phoneManufacturer;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public String getPhoneProduct() {
        return phoneProduct;
    }

    public String getPhoneTags() {
        return phoneTags;
    }

    public long getPhoneTime() {
        return phoneTime;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPhoneUser() {
        return phoneUser;
    }

    public DisplayMetrics getScreenMetrics() {
        return screenMetrics;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    public float getScreenScaledDensity() {
        return screenScaledDensity;
    }

    public int getScreenWidthPixels() {
        return screenWidthPixels;
    }

    public int getScreenHeightPixels() {
        return screenHeightPixels;
    }

    /**
     * Lazy cache keyed on 0: the first call computes the height through getStatusBarHeight with
     * the application context. A device that really reports 0 repeats the lookup on every call.
     */
    public int getScreenStatusBarHeight() {
        if (screenStatusBarHeight == 0) {
            screenStatusBarHeight = getStatusBarHeight(FrameworkApplication.getAppContext());
        }
        return screenStatusBarHeight;
    }

    /**
     * 获取虚拟按键高度
     *
     * @return
     */
    public int getNavigationBarHeight() {
        // Calls the private Context overload, which stores into the same field; 0 again means "not
        // yet computed".
        if (navigationBarHeight == 0) {
            navigationBarHeight = getNavigationBarHeight(FrameworkApplication.getAppContext());
        }
        return navigationBarHeight;
    }

    public String getTelIMEI() {
        return telIMEI;
    }

    public String getTelIMSI() {
        return telIMSI;
    }

    public String getTelLineNumber() {
        return telLineNumber;
    }

    public String getTelMCC() {
        return telMCC;
    }

    public String getTelMNC() {
        return telMNC;
    }

    public int getTelCallState() {
        return telCallState;
    }

    public int getTelCid() {
        return telCid;
    }

    public int getTelLac() {
        return telLac;
    }

    public String getTelNetworkCountry() {
        return telNetworkCountry;
    }

    public String getTelNetworkOperator() {
        return telNetworkOperator;
    }

    public String getTelNetworkOperatorName() {
        return telNetworkOperatorName;
    }

    public int getTelNetworkType() {
        return telNetworkType;
    }

    public String getTelSimCountry() {
        return telSimCountry;
    }

    public String getTelSimOperator() {
        return telSimOperator;
    }

    public String getTelSimOperatorName() {
        return telSimOperatorName;
    }

    public String getTelSimSerialNumber() {
        return telSimSerialNumber;
    }

    public int getTelSimState() {
        return telSimState;
    }

    public String getTelVoiceMailAlphaTag() {
        return telVoiceMailAlphaTag;
    }

    public String getTelVoiceMailNumber() {
        return telVoiceMailNumber;
    }

    public boolean isTelHasIccCard() {
        return telHasIccCard;
    }

    public boolean isTelIsNetworkRoaming() {
        return telIsNetworkRoaming;
    }

    /**
     * Returns the raw ANDROID_ID, which can be null.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Prefers the cached id and calls getDeviceId only while the cache is empty.
     */
    public static String getImeiId(Context context) {
        return !TextUtils.isEmpty(sImeiId) ? sImeiId : getDeviceId(context);
    }

    /**
     * Hashes non-empty input with CipherUtils.MD5; null or empty input yields the literal "0"
     * instead of a hash.
     */
    public static String getImeiMd5(String data) {
        return data != null && data.length() > 0 ? CipherUtils.MD5(data) : "0";
    }

    /**
     * 获取设备ID，默认为imei，没有imei，则使用上次保存的有效id
     *
     * @param context 上下文
     * @return
     */
    public static String getDeviceId(Context context) {
        // Without a context nothing can be queried, so the cached value (possibly empty) is
        // returned.
        if (context == null) {
            return sImeiId;
        }

        String imei;
        imei = ImeiAndMeidUtil.getRawImei1(context);
        // No current IMEI but a cached id exists: the cache is returned without touching storage.
        if (TextUtils.isEmpty(imei) && !TextUtils.isEmpty(sImeiId)) {
            return sImeiId;
        }

        // An IMEI that matches the cache also returns early, so storage is read and written only
        // when the id is new or still unresolved.
        if (!TextUtils.isEmpty(imei) && TextUtils.equals(imei, sImeiId)) {
            return sImeiId;
        }

        // The last valid id is stored in the app's own settings table. When that is empty, a value
        // under the same key in Settings.System is read and, if present, copied into the app
        // table. Any exception from the system read is ignored.
        String lastimei = VideoDataORM.getSettingStringValue(context, "last_valid_device_id", "");
        // 迁移老的imei id
        if (TextUtils.isEmpty(lastimei)) {
            try {
                lastimei = Settings.System.getString(context.getContentResolver(), "last_valid_device_id");
            } catch (Exception ignore) {
            }

            if (!TextUtils.isEmpty(lastimei)) {
                VideoDataORM.addSetting(context, "last_valid_device_id", lastimei);
            }
        }

        // A missing IMEI falls back to the stored id; a present one is written back only when it
        // differs. Example: IMEI "A", cache empty, stored "B" writes "A" to storage and caches
        // "A".
        if (TextUtils.isEmpty(imei)) {
            imei = lastimei;
        } else {
            if (!TextUtils.equals(imei, lastimei)) {
                VideoDataORM.addSetting(context, "last_valid_device_id", imei);
            }
        }

        // The cache is set even when the result is empty, and an empty cache does not
        // short-circuit later calls, so the lookup runs again next time.
        sImeiId = imei;
        return sImeiId;
    }

    /**
     * Only a non-empty address stays cached. If WifiInfo is null, the current (empty) cache is
     * returned; if it reports a null address, the cache becomes null and the next call queries
     * again.
     */
    public static String getMacAddress(@NonNull Context context) {
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
                return macAddress;
            }
        }
        return macAddress;
    }

    /**
     * 获取客户端唯一id，本处逻辑为:
     * 1. 使用imei
     * 2. 当没有imei时，使用mac address
     * 3. 如果也没有mac address，则使用android id
     * 4. 都没有则返回null
     *
     * @param context
     * @return
     */
    public static String getUid(@NonNull Context context) {
        // Tries the device id, then the MAC address, then ANDROID_ID, and returns null only when
        // all three are empty. The repeated getMacAddress call is answered from its cache after
        // the first lookup.
        String uid = getImeiId(context);
        if (TextUtils.isEmpty(uid)) {
            if (!TextUtils.isEmpty(getMacAddress(context))) {
                uid = getMacAddress(context);
            } else if (!TextUtils.isEmpty(getAndroidId(context))) {
                uid = getAndroidId(context);
            } else {
                return null;
            }
        }
        return uid;
    }

    /**
     * Returns the first non-loopback address found, following the order of interfaces and of their
     * addresses. That address may be IPv4 or IPv6. Exceptions are logged, and null is returned
     * when nothing matches or an error occurs.
     */
    public static String getLocalIPAddress() {
        try {
            Enumeration<NetworkInterface> mEnumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (mEnumeration.hasMoreElements()) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf
                        .getInetAddresses(); enumIPAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Error", ex.toString());
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Returns the name of the first account whose type equals the fixed type string. The result is
     * null when no account matches, when the list is null or when AccountManager throws, and ""
     * when the matching account's name is empty.
     */
    public static final String getXiaomiUserId(Context context) {
        Account[] accounts;
        String result = null;
        try {
            accounts = AccountManager.get(context).getAccounts();
            if (accounts == null) {
                return result;
            }
        } catch (Exception localException) {
            return result;
        }

        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            if (account.type.equals("com.xiaomi")) {
                result = account.name;
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                break;
            }
        }
        return result;
    }

    /**
     * android.os.SystemProperties is reached through reflection, and its static get ignores the
     * receiver passed to invoke. On any failure the message is logged and "" is returned.
     */
    public static String getSystemProperties(String property) {
        String value = "";
        try {
            Class<?> osSystem = Class.forName("android.os.SystemProperties");
            Method getInvoke = osSystem.getMethod("get", String.class);
            value = (String) getInvoke.invoke(osSystem, property);

        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * Focus is requested before showSoftInput, since the input method only attaches to a focused
     * view.
     */
    public static void showSoftInput(final EditText view, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hiding works through the view's window token, so a view that is not attached to a window has
     * no token to hide from.
     */
    public static void hideSoftInput(EditText view, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the framework's own boolean resource rather than the Configuration; a null context
     * counts as left-to-right.
     */
    public static boolean isLayoutRightToLeft(Context paramContext) {
        if (paramContext == null)
            return false;
        return paramContext.getResources().getBoolean(R.bool.is_right_to_left);
    }

    /**
     * Reads the density from the given context each time, so unlike the static overload above it
     * does not depend on init having run.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Starts at true, so any exception reports the device as locked. When the first SDK helper
     * passes, isDeviceLocked is used, except that isKeyguardLocked is chosen when the version
     * helper is below 9, the second helper is false and AppMagicConfig.isForMiUi is set. When the
     * SDK helper fails, isKeyguardLocked is always used.
     */
    public static boolean isDeviceLocked(Context context) {
        boolean isLocked = true;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            //判断是否锁屏
            if (SDKUtils.equalAPI_22_LOLLIPOP_MR1()) {
                if (MiuiUtils.getMIUIVersionInt() < 9 && !MiuiUtils.isXMS()) {
                    if (!AppMagicConfig. isForMiUi) {
                        isLocked = keyguardManager.isDeviceLocked();
                    } else {
                        isLocked = keyguardManager.isKeyguardLocked();
                    }
                } else {
                    isLocked =   keyguardManager.isDeviceLocked();
                }
            } else {
                isLocked = keyguardManager.isKeyguardLocked();
            }

            return isLocked;
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
        return isLocked;
    }

    /**
     * 获取导航栏的高度
     */
    public static int getNavHeight(Context context) {
        // The branch depends only on whether the framework declares a config_showNavigationBar
        // resource, not on that resource's value. When it exists, the navigation_bar_height dimen
        // is returned in pixels; otherwise the result is 0.
        int result = 0;
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
            LogUtils.d(TAG, "高度：" + result);

            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            LogUtils.d(TAG, "高度： result");
        }
        return result;
    }

    //判断当前是否存在虚拟按键
    public static boolean checkNavigationBarShow(Context context) {
        boolean show = false;

        // The context must be an Activity or the cast throws. The bar counts as shown only when
        // the device has neither a permanent menu key nor a hardware back key.
        boolean menu = ViewConfiguration.get((Activity) context).hasPermanentMenuKey();
        boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        //部分手机这个menu为true,即使显示了虚拟按键，所以无法进行准确的判断
        if (!menu && !back) {
            show = true;
        } else {
            show = false;
        }
        return show;
    }

    /**
     * 是否开启全面屏手势
     *
     * @return
     */
    public static boolean isFullScreenGesture(Context context) {
        // Any non-zero value of this global setting counts as enabled, and a missing setting
        // defaults to 0.
        int isFullScreen = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
        return isFullScreen != 0;
    }

    /**
     * 判断是否为刘海屏设备
     *
     * @return
     */
    public static boolean isNotchScreen() {
        // The device counts as notched only when the system property reads exactly 1; a missing
        // property defaults to 0.
        return WLReflect.getSystemPropertiesInt("ro.miui.notch", 0) == 1;
    }

    /**
     * 获取小米设备刘海屏高度
     * @return
     */
    public static int getXiaomiNotchHight(Context context) {
        //获取notch_height　资源 ID
        int resourceId = context.getResources().getIdentifier("notch_height",
                "dimen", "android");
        // Stays 0 when the framework declares no notch_height dimen.
        int notchHigh = 0;
        if (resourceId > 0) {
            //根据资源 ID获取响应的尺寸值
            notchHigh = context.getResources().getDimensionPixelSize(resourceId);
        }
        return notchHigh;
    }

    /**
     * 刘海屏启用状态
     *
     * @param window
     */
    public static void adjustNotchNotch(Window window) {
        // On the API 28 path, the window is allowed to draw into the short-edge cutout and
        // layout-fullscreen is OR-ed into the existing UI flags so other flags survive. On the API
        // 26 path, the fixed extra flag is set through a reflective addExtraFlags call, and a
        // missing method is only logged. Other API levels are left untouched.
        Log.d(TAG, "adjustNotchNotch");
        if (SDKUtils.equalAPI_28_P()) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        } else if (SDKUtils.equalAPI_26_OREO() && AppUtils.isMIUI()) {

            // MIUI 刘海屏扩展标志位
            final int SYSTEM_UI_FLAG = 0x00000700;
            try {
                Method method = window.getClass().getMethod("addExtraFlags", int.class);
                method.invoke(window, SYSTEM_UI_FLAG);

            } catch (NoSuchMethodException e) {
                LogUtils.d(TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils.d(TAG, e.getMessage());
            } catch (InvocationTargetException e) {
                LogUtils.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * 刘海屏禁用状态
     *
     * @param window
     */
    public static void banNotchNotch(Window window) {
        // Mirrors adjustNotchNotch: the cutout mode becomes NEVER, yet layout-fullscreen is still
        // added, and on the API 26 path the same flag is removed with clearExtraFlags. Reflection
        // failures are printed, not rethrown.
        LogUtils.trackerLog(TAG, "banNotchNotch");
        if (SDKUtils.equalAPI_28_P()) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(lp);
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        } else if (SDKUtils.equalAPI_26_OREO() && AppUtils.isMIUI()) {
            // MIUI 刘海屏扩展标志位
            final int SYSTEM_UI_FLAG = 0x00000700;
            try {
                Method method = window.getClass().getMethod("clearExtraFlags", int.class);
                method.invoke(window, SYSTEM_UI_FLAG);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 是否布局从左到右，true->是布局从左到右，false->是布局从右到左
     *
     * @param context
     * @return
     */
    public static boolean isLayoutLTR(Context context) {
        // A null context or configuration counts as left-to-right; otherwise the configuration's
        // layout direction decides.
        if (context == null)
            return true;
        Configuration config = context.getResources().getConfiguration();
        if (config == null)
            return  true;
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
            return true;
        return false;
    }

    /**
     * 是否允许全屏,用户设置可以在全屏下显示顶部状态字
     *
     * @param window
     * @return
     */
    public static boolean isDisplayShortEdges(Window window) {
        // Only reports true when the window currently uses the short-edges cutout mode; below the
        // API 28 check it always returns false.
        if (SDKUtils.equalAPI_28_P()) {
            WindowManager.LayoutParams lp = window.getAttributes();
            return (lp.layoutInDisplayCutoutMode
                    == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } else {
            return false;
        }
    }

    /**
     * 折叠状态栏
     *
     * @param context
     */
    public static void collapseStatusBar(Context context) {
        // The status bar service is reached by its string name and its collapse method by
        // reflection. The method is named collapse up to JELLY_BEAN and collapsePanels after that.
        // Any failure, including a null service, is caught and printed.
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Resolves the UUID lazily on first use and returns "" if it is still null afterwards.
     */
    public String getAndId(Context context) {
        if (uuid == null) {
            initUUID(context);
        }
        return uuid == null ? "" : uuid.toString();
    }

    /**
     * Caches the OAID after the first non-empty fetch; it queries IdentifierManager only when it
     * reports support, so on unsupported devices this stays "" and the check repeats on every
     * call.
     */
    public  String getOAID(Context context) {
        if (TxtUtils.isEmpty(oaid)) {
            if (IdentifierManager.isSupported()) {
               oaid = IdentifierManager.getOAID(context);
            }
        }
        return oaid;
    }
}
