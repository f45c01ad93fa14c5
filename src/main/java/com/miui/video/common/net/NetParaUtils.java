/*
 * Static helpers that each compute one value for request parameters: hashed and raw device ids
 * with null turned into "", screen size, locale, a NETWORK_* code for the active connection, a
 * random nonce and the Android user id. They share no state apart from the one SecureRandom behind
 * nonce.
 */
package com.miui.video.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.DeviceUtils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Device and request values that go into the common query parameters of server requests.
 */
public class NetParaUtils {

    /**
     * Codes returned by getNetworkType; NONE means no connected network, and OTHER means a
     * connected network that is neither Wi-Fi nor a listed mobile generation.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_OTHER = 5;

    /**
     * One SecureRandom, created with the class and used by every nonce call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String getMD5(String value) {
        return CipherUtils.MD5(value);
    }

    /**
     * MD5 of the device's unique id (IMEI, else MAC address, else Android id).
     */
    public static String getDeviceMd5Id(Context context) {
        String uid = DeviceUtils.getUid(context);
        // A missing id is hashed as "", so the result is a hash string even when no id could be
        // read.
        return getMD5(uid == null ? "" : uid);
    }

    public static String getAndroidId(Context context) {
        String id = DeviceUtils.getAndroidId(context);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        String mac = DeviceUtils.getMacAddress(context);
        return mac == null ? "" : mac;
    }

    /**
     * Screen size as "<width>x<height>" in pixels.
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * e.g. "zh_CN".
     */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the JVM default when the configuration carries no locale; an empty country
        // gives, for example, "en_".
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * One of the NETWORK_* values for the active connection.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // A connection that is neither Wi-Fi nor mobile, for example Ethernet or Bluetooth
        // tethering, is reported as NETWORK_OTHER without looking at a subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Any subtype not listed, including unknown ones and generations newer than LTE, falls
            // to NETWORK_OTHER.
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * Random 16-hex-digit string, new on each call.
     */
    public static String nonce() {
        // Formats the 64-bit value as unsigned hex padded to 16 digits; for example, 255 gives
        // "00000000000000ff" and -1 gives "ffffffffffffffff".
        return String.format("%016x", RANDOM.nextLong());
    }

    /**
     * The Android user (space) this process runs in; 0 for the owner.
     */
    public static int getUserId() {
        // Android gives each user a range of 100000 uids, so the quotient is the user id: uid
        // 1010123 gives 10, and an app uid of 10123 under the owner gives 0.
        return Process.myUid() / 100000;
    }
}
