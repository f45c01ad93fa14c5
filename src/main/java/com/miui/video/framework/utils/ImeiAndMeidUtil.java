/*
 * Reads the device's IMEI values (up to two) and MEID and returns them raw or as MD5 digests,
 * caching each non-empty result in static fields. The public getters check their cache first and,
 * on a miss, call the query methods. Those methods try sources in a fixed order: the vendor
 * TelephonyManagerEx lists, then platform TelephonyManager calls, which need READ_PHONE_STATE,
 * then system properties, which are read even without the permission. Reflective handles are
 * resolved once in the static initializer, and every use checks them for null.
 */
package com.miui.video.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.video.framework.log.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImeiAndMeidUtil {

    private static final String TAG = "ImeiAndMeidUtil";

    private static final int IMEI_LENGTH = 15;
    private static final int MEID_LENGTH = 14;
    private static final String EMPTY_STRING = "";

    /**
     * Raw and digest caches are set only when a non-empty value is found, so while lookups keep
     * failing each getter call runs the full query again.
     */
    private static String sImei1 = null;
    private static String sImei2 = null;
    private static String sMeid = null;

    private static String sImei1Md5 = null;
    private static String sImei2Md5 = null;
    private static String sMeidMd5 = null;

    private static Method sGetProp;
    private static Object sObjTelephonyManagerEx;
    private static Method sGetImeiList;
    private static Method sGetMeidList;
    private static Method sGetImeiForSlot;

    static {
        try {
            Class<?> clsSystemProperties = Class.forName("android.os.SystemProperties");
            sGetProp = clsSystemProperties.getMethod("get", String.class);
        } catch (Exception ex) {
        }

        try {
            Class<?> clsTelephonyManagerEx = Class.forName("miui.telephony.TelephonyManagerEx");
            sObjTelephonyManagerEx = clsTelephonyManagerEx.getMethod("getDefault").invoke(null);
            sGetImeiList = clsTelephonyManagerEx.getMethod("getImeiList");
            sGetMeidList = clsTelephonyManagerEx.getMethod("getMeidList");
        } catch (Exception ex) {
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> clsTelephonyManager = Class.forName("android.telephony.TelephonyManager");
                sGetImeiForSlot = clsTelephonyManager.getMethod("getImei", int.class);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Also fills sImei2 as a side effect, because queryImeiList stores both slots from one query.
     */
    public static String getRawImei1(Context context) {
        if (!TextUtils.isEmpty(sImei1)) {
            return sImei1;
        } else {
            queryImeiList(context);
            return !TextUtils.isEmpty(sImei1) ? sImei1 : EMPTY_STRING;
        }
    }

    /**
     * The digest is computed from getRawImei1's value and cached; an empty raw IMEI yields an
     * empty string, not a digest of "".
     */
    public static String getImei1Md5(Context context) {
        if (!TextUtils.isEmpty(sImei1Md5)) {
            return sImei1Md5;
        } else {
            String imei1 = getRawImei1(context);
            if (!TextUtils.isEmpty(imei1)) {
                sImei1Md5 = CipherUtils.MD5(imei1);
                return sImei1Md5;
            } else {
                return EMPTY_STRING;
            }
        }
    }

    /**
     * On a device that reports only one valid IMEI, sImei2 stays null, so this re-queries on every
     * call and returns "".
     */
    public static String getRawImei2(Context context) {
        if (!TextUtils.isEmpty(sImei2)) {
            return sImei2;
        } else {
            queryImeiList(context);
            return !TextUtils.isEmpty(sImei2) ? sImei2 : EMPTY_STRING;
        }
    }

    public static String getImei2Md5(Context context) {
        if (!TextUtils.isEmpty(sImei2Md5)) {
            return sImei2Md5;
        } else {
            String imei2 = getRawImei2(context);
            if (!TextUtils.isEmpty(imei2)) {
                sImei2Md5 = CipherUtils.MD5(imei2);
                return sImei2Md5;
            } else {
                return EMPTY_STRING;
            }
        }
    }

    /**
     * Unlike the IMEI getters, this caches the value returned by queryMeid here rather than inside
     * the query.
     */
    public static String getRawMeid(Context context) {
        if (!TextUtils.isEmpty(sMeid)) {
            return sMeid;
        } else {
            String meid = queryMeid(context);
            if (!TextUtils.isEmpty(meid)) {
                sMeid = meid;
                return sMeid;
            } else {
                return EMPTY_STRING;
            }
        }
    }

    public static String getMeidMd5(Context context) {
        if (!TextUtils.isEmpty(sMeidMd5)) {
            return sMeidMd5;
        } else {
            String meid = getRawMeid(context);
            if (!TextUtils.isEmpty(meid)) {
                sMeidMd5 = CipherUtils.MD5(meid);
                return sMeidMd5;
            } else {
                return EMPTY_STRING;
            }
        }
    }

    /**
     * The property fallback runs whether or not the permission check passed, so a device without
     * READ_PHONE_STATE can still yield IMEIs from properties. The returned list is not used by the
     * callers.
     */
    @SuppressLint("MissingPermission")
    private static List<String> queryImeiList(Context context) {
        List<String> imeis = null;

        if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            imeis = getImeiListFromMiui();
            if (imeis == null || imeis.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imeis = getImeiListAboveLollipop(context);
                } else {
                    imeis = getImeiListBelowLollipop(context);
                }
            }
        }

        if (imeis == null || imeis.isEmpty()) {
            imeis = getImeiListFromProperty();
        }

        if (imeis != null && !imeis.isEmpty()) {
            //使imei小的为imei1
            Collections.sort(imeis);
            sImei1 = imeis.get(0);
            // sImei2 is only ever set, never cleared, so a single-entry result leaves any earlier
            // value in place.
            if (imeis.size() >= 2) {
                sImei2 = imeis.get(1);
            }
        }

        return imeis;
    }

    /**
     * Returns the vendor list only when all of its entries pass isIMEIFormat; one bad entry
     * discards the whole list so the caller falls through to the platform APIs. The
     * isSupportCDMAForKK check skips this source on the pre-Lollipop devices it matches.
     */
    private static List<String> getImeiListFromMiui() {
        if (sGetImeiList != null && !isSupportCDMAForKK()) {
            try {
                // The unchecked cast assumes the reflected method returns a List of String; any
                // other element type would only fail later, when the entries are read.
                List<String> result = (List<String>) sGetImeiList.invoke(sObjTelephonyManagerEx);
                if (result != null && result.size() > 0) {
                    if (!hasInvalidIMEI(result)) {
                        return result;
                    }
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "getImeiListFromMiui failed ex: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Slot 1 is only read when isMultiSim says so. An empty list is returned, not null, when
     * neither slot passes the format check, and queryImeiList treats the two cases alike.
     */
    private static List<String> getImeiListAboveLollipop(Context context) {
        if (sGetImeiForSlot != null) {
            try {
                List<String> result = new ArrayList<>();
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei1 = (String) sGetImeiForSlot.invoke(telephonyManager, 0);
                if (isIMEIFormat(imei1)) {
                    result.add(imei1);
                }
                if (isMultiSim()) {
                    String imei2 = (String) sGetImeiForSlot.invoke(telephonyManager, 1);
                    if (isIMEIFormat(imei2)) {
                        result.add(imei2);
                    }
                }
                return result;
            } catch (Exception e) {
                LogUtils.d(TAG, "getImeiListAboveLollipop failed ex: " + e.getMessage());
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static List<String> getImeiListBelowLollipop(Context context) {
        try {
            List<String> result = new ArrayList<>();
            Class<?> clsTelephonyManager = Class.forName("android.telephony.TelephonyManager");
            if (!isMultiSim()) {
                String imei = ((TelephonyManager) clsTelephonyManager.getMethod("getDefault").invoke(null)).getDeviceId();
                if (isIMEIFormat(imei)) {
                    result.add(imei);
                }
            } else {
                String imei1 = ((TelephonyManager) clsTelephonyManager.getMethod("getDefault", int.class).invoke(null, 0)).getDeviceId();
                String imei2 = ((TelephonyManager) clsTelephonyManager.getMethod("getDefault", int.class).invoke(null, 1)).getDeviceId();
                if (isIMEIFormat(imei1)) {
                    result.add(imei1);
                }
                if (isIMEIFormat(imei2)) {
                    result.add(imei2);
                }
            }
            return result;
        } catch (Exception e) {
            LogUtils.d(TAG, "getImeiListBelowLollipop failed ex: " + e.getMessage());
        }
        return null;
    }

    /**
     * For each slot, the property keys are tried in order and the first non-empty value is kept.
     * The value is added only if it passes isIMEIFormat. getProp may return null or the text
     * "null"; both fail the length check.
     */
    private static List<String> getImeiListFromProperty() {
        List<String> result = new ArrayList<>();

        String imei1;
        imei1 = getProp("ro.ril.miui.imei0");
        if (TextUtils.isEmpty(imei1)) {
            imei1 = getProp("ro.ril.oem.imei");
        }
        if (TextUtils.isEmpty(imei1)) {
            imei1 = getProp("persist.radio.imei");
        }
        if (isIMEIFormat(imei1)) {
            result.add(imei1);
        }

        if (isMultiSim()) {
            String imei2;
            imei2 = getProp("ro.ril.miui.imei1");
            if (TextUtils.isEmpty(imei2)) {
                imei2 = getProp("ro.ril.oem.imei2");
            }
            if (TextUtils.isEmpty(imei2)) {
                imei2 = getProp("persist.radio.imei2");
            }
            if (isIMEIFormat(imei2)) {
                result.add(imei2);
            }
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public static String queryMeid(Context context) {
        String meid = EMPTY_STRING;

        if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            if (sGetMeidList != null) {
                try {
                    List<String> result = (List<String>) sGetMeidList.invoke(sObjTelephonyManagerEx);
                    if (result != null && result.size() > 0) {
                        if (!hasInvalidMEID(result)) {
                            //使meid小的为meid
                            Collections.sort(result);
                            meid = result.get(0);
                            return meid;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "queryMeid failed ex: " + e.getMessage());
                }
            }

            try {
                Class telephoneManagerClass = Class.forName("android.telephony.TelephonyManager");
                // Before Android O, getDeviceId can return a 15-character IMEI. The 14-character
                // isMEIDFormat check then rejects it and control falls through to the properties.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephoneManagerClass != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Method meidMethod = telephoneManagerClass.getMethod("getMeid");
                        if (meidMethod != null) {
                            meid = (String) meidMethod.invoke(telephonyManager);
                        }
                    } else {
                        Method deviceIdMethod = telephoneManagerClass.getMethod("getDeviceId");
                        if (deviceIdMethod != null) {
                            meid = (String) deviceIdMethod.invoke(telephonyManager);
                        }
                    }
                }
                if (isMEIDFormat(meid)) {
                    return meid;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "queryMeid->getMeid failed ex: " + e.getMessage());
            }
        }

        // The two MEID properties are read even when the permission check failed, just as in the
        // IMEI path.
        meid = getProp("persist.radio.meid");
        if (!isMEIDFormat(meid)) {
            meid = getProp("ro.ril.oem.meid");
            if (!isMEIDFormat(meid)) {
                return EMPTY_STRING;
            }
        }

        return meid;
    }

    /**
     * True when the multisim property equals "dsds" or the device name is one of the fixed values
     * listed. It decides whether slot 1 is read in all three IMEI sources.
     */
    private static boolean isMultiSim() {
        if ("dsds".equals(getProp("persist.radio.multisim.config"))
                || "lcsh92_wet_jb9".equals(Build.DEVICE)
                || "lcsh92_wet_tdd".equals(Build.DEVICE)
                || "HM2013022".equals(Build.DEVICE)
                || "HM2013023".equals(Build.DEVICE)
                || "armani".equals(Build.DEVICE)
                || "HM2014011".equals(Build.DEVICE)
                || "HM2014012".equals(Build.DEVICE)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when SystemProperties.get could not be resolved or the call throws. Otherwise
     * String.valueOf turns a null return into the text "null".
     */
    private static String getProp(String propKey) {
        String result = null;
        try {
            if (sGetProp != null) {
                result = String.valueOf(sGetProp.invoke(null, propKey));
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "getProp failed ex: " + e.getMessage());
        }

        return result;
    }

    /**
     * Only ever true below Lollipop, and only for the listed device names, model name and modem
     * property values. It is used solely to skip the vendor IMEI list.
     */
    private static boolean isSupportCDMAForKK() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String device = Build.DEVICE;
            String radioModem = getProp("persist.radio.modem");
            if ("HM2014812".equals(device)
                    || "HM2014821".equals(device)
                    || ("gucci".equals(device) && "ct".equals(getProp("persist.sys.modem")))
                    || "CDMA".equals(radioModem)
                    || "HM1AC".equals(radioModem)
                    || "LTE-X5-ALL".equals(radioModem)
                    || "LTE-CT".equals(radioModem)
                    || "MI 3C".equals(Build.MODEL)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * One failing entry is enough to report the whole list as invalid.
     */
    private static boolean hasInvalidIMEI(List<String> imeiList) {
        for (String imei : imeiList) {
            if (!isIMEIFormat(imei)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasInvalidMEID(List<String> meidList) {
        for (String meid : meidList) {
            if (!isMEIDFormat(meid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks length only, not that each character is a digit, so any 15 characters pass unless
     * they are all '0'. For example, "000000000000000" is rejected, but "00000000000000a" passes.
     */
    private static boolean isIMEIFormat(String imei) {
        if (imei == null) {
            return false;
        }
        if (imei.length() != IMEI_LENGTH) {
            return false;
        }
        if (imei.matches("^0*$")) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as isIMEIFormat with a length of 14, so "00000000000000" is rejected.
     */
    private static boolean isMEIDFormat(String meid) {
        if (meid == null) {
            return false;
        }
        if (meid.length() != MEID_LENGTH) {
            return false;
        }
        if (meid.matches("^0*$")) {
            return false;
        }
        return true;
    }

    /**
     * Checks the permission for this app's own pid and uid rather than for a calling process.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
