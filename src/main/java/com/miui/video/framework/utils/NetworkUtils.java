/*
 * Works out the type of the device's active connection and keeps it in one shared static string
 * (WIFI, WAP, NET, UNKNOWN, or NULL before any check), then answers questions about connectivity,
 * addresses and Wi-Fi from it. checkNetworkState queries ConnectivityManager and updates that
 * string. isNetworkConnected and isMobileNetworkConnected refresh it first. isWapNetwork,
 * isWifiNetWorkConnected, getNetworkType, getNetowrkLevel and getIpAddress read the stored value
 * as is, so they reflect only the most recent check. checkConnected and isFreeNetworkConnected ask
 * the system directly and leave the stored type alone. The IP helpers convert between dotted
 * strings and a packed int whose lowest byte is the first octet.
 */
package com.miui.video.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.miui.video.framework.log.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    // The type of the network that is connected
    private static String mNetworkType = "NULL";
    private static final String TYPE_WIFI = "WIFI";
    private static final String TYPE_MOBILE = "MOBILE";
    private static final String TYPE_MOBILE_WAP = "WAP";
    private static final String TYPE_MOBILE_NET = "NET";
    private static final String TYPE_NULL = "NULL";
    private static final String TYPE_UNKNOWN = "UNKNOWN"; // network is unavaiable

    /**
     * Refreshes the type, then reports true for anything but UNKNOWN, including NULL. A null
     * context, or an active network that is neither mobile nor Wi-Fi, leaves the previous value in
     * place, and that value decides the answer.
     */
    public static boolean isNetworkConnected(Context context) {
        checkNetworkState(context);
        return !NetworkUtils.TYPE_UNKNOWN.equals(mNetworkType);
    }

    /**
     * True only when the refreshed type is one of the two mobile kinds, WAP or NET.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        checkNetworkState(context);
        return TYPE_MOBILE_WAP.equals(mNetworkType) || TYPE_MOBILE_NET.equals(mNetworkType);
    }

    /**
     * Reads the stored type without refreshing it, so the answer is only as current as the last
     * checkNetworkState call.
     */
    public static boolean isWapNetwork() {
        return NetworkUtils.TYPE_MOBILE_WAP.equals(mNetworkType);
    }

    /**
     * Going back to NULL matters for the mobile branch of checkNetworkState. With NET or WAP
     * stored, that branch switches only when the APN extra names the other kind, while from NULL
     * it classifies from scratch.
     */
    public static void resetNetworkType() {
        mNetworkType = TYPE_NULL;
    }

    public static String getNetworkType() {
        return mNetworkType;
    }

    /**
     * The return value means the stored type was set or changed, not that the device is connected.
     * Repeating a check on an unchanged Wi-Fi or NET connection returns false, and setting UNKNOWN
     * also returns false.
     */
    public static boolean checkNetworkState(Context context) {
        boolean ret = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mActiveNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            // No active network and an active but unavailable network both map to UNKNOWN, and ret
            // stays false.
            if (mActiveNetworkInfo == null) {
                mNetworkType = NetworkUtils.TYPE_UNKNOWN;
            } else if (!mActiveNetworkInfo.isAvailable()) {
                mNetworkType = NetworkUtils.TYPE_UNKNOWN;
            } else {
                // network is available
                if (mActiveNetworkInfo.getTypeName().equalsIgnoreCase(
                        NetworkUtils.TYPE_MOBILE)) { // MOBILE Mode is viable
                    // The mobile NetworkInfo's extra info carries the APN name, which decides
                    // between WAP and NET.
                    NetworkInfo mMobileInfo = mConnectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mMobileInfo == null
                            || mMobileInfo.getExtraInfo() == null) {
                        // The extra of some mtk phone is empty, we consider as NET
                        mNetworkType = NetworkUtils.TYPE_MOBILE_NET;
                        ret = true;
                    } else {
                        // Upper-casing makes the substring tests below ignore case.
                        String extra = mMobileInfo.getExtraInfo().toUpperCase();
                        // With NET stored, only an extra that contains WAP switches the type. For
                        // example, "cmwap" becomes "CMWAP", so the type becomes WAP and the method
                        // returns true, while "cmnet" leaves NET and returns false.
                        if (TYPE_MOBILE_NET.equals(mNetworkType)) {
                            if (extra.indexOf(TYPE_MOBILE_WAP) != -1) {
                                mNetworkType = NetworkUtils.TYPE_MOBILE_WAP;
                                ret = true;
                            }
                        } else if (TYPE_MOBILE_WAP.equals(mNetworkType)) {
                            // This mirrors the NET case: with WAP stored, only an extra containing
                            // NET switches the type back.
                            if (extra.indexOf(TYPE_MOBILE_NET) != -1) {
                                mNetworkType = NetworkUtils.TYPE_MOBILE_NET;
                                ret = true;
                            }
                        } else {
                            // NET is tested before WAP, so an extra holding both becomes NET. If
                            // it holds neither, NET is assumed as well, and true is returned.
                            if (extra.indexOf(TYPE_MOBILE_NET) != -1 || extra.indexOf(TYPE_MOBILE_WAP) == -1) {
                                mNetworkType = NetworkUtils.TYPE_MOBILE_NET;
                            } else if (extra.indexOf(TYPE_MOBILE_WAP) != -1) {
                                mNetworkType = NetworkUtils.TYPE_MOBILE_WAP;
                            }
                            ret = true;
                        }
                    }

                } else if (mActiveNetworkInfo.getTypeName()
                        .equalsIgnoreCase(NetworkUtils.TYPE_WIFI)) {
                    // Wi-Fi reports a change only when the stored type was not already WIFI, so a
                    // second check in a row returns false.
                    if (!NetworkUtils.TYPE_WIFI.equals(mNetworkType)) {
                        mNetworkType = NetworkUtils.TYPE_WIFI;
                        ret = true;
                    }
                }
            }
        }
        // Active types other than mobile or Wi-Fi reach this point with the stored type untouched
        // and false returned.
        return ret;
    }

    /**
     * Unlike the other checks, this one ignores the stored type. It is true only if an active
     * network exists and is connected.
     */
    public static boolean checkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetworkInfo = mConnectivityManager
                .getActiveNetworkInfo();
        if (mActiveNetworkInfo != null && mActiveNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the Wi-Fi RSSI in dBm (for example -55) when the stored type is WIFI, and 0
     * otherwise. The identity comparison matches because mNetworkType is only ever assigned these
     * same constant strings.
     */
    public static int getNetowrkLevel(Context context) {
        int level = 0;
        if (TYPE_WIFI == mNetworkType) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                level = wifiInfo.getRssi();
            }
        } else if (TYPE_MOBILE_NET == mNetworkType) {

        }
        return level;
    }

    /**
     * For a stored type of WIFI, converts WifiInfo's packed address. Otherwise it scans every
     * interface and returns the first non-loopback IPv4 address in enumeration order. If nothing
     * matches or the scan fails, it returns "".
     */
    public static String getIpAddress(Context context) {
        String ipAddress = "";
        if (TYPE_WIFI.equals(mNetworkType)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipIntAddress = wifiInfo.getIpAddress();
            ipAddress = getIntToIp(ipIntAddress);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                            // Returns at the first match, so the order in which interfaces are
                            // enumerated decides which address is reported on devices with several
                            // interfaces.
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException e) {
                LogUtils.catchException(TAG, e);
            }
        }
        return ipAddress;
    }


    /**
     * Each byte is masked after shifting, so sign extension from the arithmetic shift is harmless.
     * A top byte of 0xC0 shifts to -64, and & 0xFF restores 192.
     */
    private static String getIntToIp(int intAddress) {
        return (intAddress & 0xFF) + "." + ((intAddress >> 8) & 0xFF) + "."
                + ((intAddress >> 16) & 0xFF) + "."
                + (intAddress >> 24 & 0xFF);
    }

    public static int getIpToInt(String ipAddress) {
        int rst = 0;
        try {
            int[] ips = new int[4];
            int pos1 = ipAddress.indexOf(".");
            int pos2 = ipAddress.indexOf(".", pos1 + 1);
            int pos3 = ipAddress.indexOf(".", pos2 + 1);
            ips[0] = Integer.parseInt(ipAddress.substring(0, pos1));
            ips[1] = Integer.parseInt(ipAddress.substring(pos1 + 1, pos2));
            ips[2] = Integer.parseInt(ipAddress.substring(pos2 + 1, pos3));
            ips[3] = Integer.parseInt(ipAddress.substring(pos3 + 1));
            rst = (ips[3] << 24) + (ips[2] << 16) + (ips[1] << 8) + ips[0];
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
        }
        return rst;
    }
    /**
     * Returns the SSID exactly as WifiInfo reports it, including any surrounding quotes Android
     * adds. The stored network type is not consulted.
     */
    public static String getConnectedWifiSSID(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info.getSSID();
    }

    @SuppressLint("NewApi")
    public static boolean isFreeNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && !connectivityManager.isActiveNetworkMetered()) {
            NetworkInfo mActiveNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mActiveNetworkInfo != null && mActiveNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs and reads the stored type without refreshing it.
     */
    public static boolean isWifiNetWorkConnected() {
        LogUtils.closedFunctionLog(TAG, "isWifiNetWorkConnected : " + mNetworkType);
        return TYPE_WIFI.equals(mNetworkType);
    }
}
