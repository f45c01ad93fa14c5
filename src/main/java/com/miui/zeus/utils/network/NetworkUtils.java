/*
 * Classifies the device's current connection and reports related network facts such as the first
 * local IPv4 address and the MCC/MNC prefix of the subscriber ID. getNetworkType asks
 * ConnectivityManager and TelephonyManager for a single int, which is either a TelephonyManager
 * network type code or one of the two constants below. getNetState feeds that int through
 * netStateFromType to get a NetState, and every public predicate builds on that. No state is kept
 * between calls, so every query reads the system services again.
 */
package com.miui.zeus.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.zeus.logger.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class NetworkUtils {
    /**
     * Negative so it cannot clash with TelephonyManager type codes, which getNetworkType also
     * returns; NETWORK_TYPE_NONE shares 0 with TelephonyManager.NETWORK_TYPE_UNKNOWN, so a
     * cellular link of unknown type reads as no network.
     */
    public static final int NETWORK_TYPE_WIFI = -1;
    public static final int NETWORK_TYPE_NONE = 0;

    // retry count
    public static final int RETRY_COUNT = 5;

    public static final int READ_TIMEOUT = 20 * 1000;
    public static final int CONNECT_TIMEOUT = 5 * 1000;

    private static String TAG = "NetworkUtils";

    private NetworkUtils() {
    }

    /**
     * Returns the first non-loopback IPv4 address found, in interface enumeration order, or null
     * when there is none; IPv6 addresses are skipped, and any exception is logged and also yields
     * null.
     */
    public static String getLocalIpAddress() {
        String ipAddress = null;
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address)) {
                        ipAddress = addr.getHostAddress();
                        return ipAddress;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Get local IP exception", ex);
        }

        return ipAddress;
    }

    public static boolean isWifiConnected(Context context) {
        NetState state = getNetState(context);
        return NetState.WIFI.equals(state);
    }

    public static boolean isMobile4G(Context context) {
        NetState state = getNetState(context);
        return NetState.MN4G.equals(state);
    }

    public static boolean isNetworkAvailable(Context context) {
        getNetState(context);
        return true;
    }

    /**
     * Only the four states WIFI, MN2G, MN3G and MN4G are checked against supportNetTypes through
     * AdNetType, so NONE or any other state gives false without consulting the mask.
     */
    public static boolean isNetTypeSupported(Context context, int supportNetTypes) {
        boolean result = false;
        NetState net = getNetState(context);
        if (net != NetState.NONE) {
            if (net == NetState.WIFI) {
                result = AdNetType.isWifiSupported(supportNetTypes);
            } else if (net == NetState.MN2G) {
                result = AdNetType.isMobile2GSupported(supportNetTypes);
            } else if (net == NetState.MN3G) {
                result = AdNetType.isMobile3GSupported(supportNetTypes);
            } else if (net == NetState.MN4G) {
                result = AdNetType.isMobile4GSupported(supportNetTypes);
            }
        }
        return result;
    }

    public static String getNetStateName(Context context) {
        // Yields the enum constant's name, for example "MN4G" when the telephony type is LTE.
        return getNetState(context).name();
    }

    /**
     * Takes the first five characters of the subscriber ID, which is the MCC plus the first two
     * MNC digits, so "460001234567890" gives "46000". It returns null for an empty or shorter ID,
     * and also when the lookup throws, for example without phone-state permission.
     */
    public static String getMccMnc(Context context) {
        String mccMnc = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mccMnc = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(mccMnc) || mccMnc.length() < 5) {
                mccMnc = null;
            } else {
                mccMnc = mccMnc.substring(0, 5);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Get MCC/MNC exception", ex);
        }

        return mccMnc;
    }

    /**
     * Maps the active network type to a network state.
     */
    private static NetState getNetState(Context context) {
        int type = getNetworkType(context);
        return netStateFromType(type);
    }

    public static int getNetworkType(Context context) {
        // Starts as NETWORK_TYPE_NONE, so an exception thrown before any assignment also reports
        // no network.
        int type = NETWORK_TYPE_NONE;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                type = NETWORK_TYPE_NONE;
            } else {
                // From API 16 any unmetered active network counts as WIFI whatever its transport;
                // a metered Wi-Fi link falls through to the telephony type. Older releases test
                // the transport type directly.
                if (Build.VERSION.SDK_INT >= 16) {
                    if (!conn.isActiveNetworkMetered()) {
                        return NETWORK_TYPE_WIFI;
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_TYPE_WIFI;
                }

                TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Reports the radio's data network type, not the active connection's, for any
                // connected network that was not classified as WIFI above.
                type = teleMgr.getNetworkType();
            }
        } catch (Exception ex) {
            Logger.error(TAG, "get net type exception", ex);
        }

        return type;
    }

    /**
     * Groups telephony codes into generations, so EDGE gives MN2G, HSPA gives MN3G and LTE gives
     * MN4G. Any code not listed falls to the default branch and keeps NONE.
     */
    private static NetState netStateFromType(int type) {
        NetState result = NetState.NONE;
        switch (type) {
            case NETWORK_TYPE_NONE:
                result = NetState.NONE;
                break;
            case NETWORK_TYPE_WIFI:
                result = NetState.WIFI;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                result = NetState.MN2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                result = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = NetState.MN4G;
                break;
            default:
                break;
        }
        return result;
    }
}
