/*
 * Static helpers: testing an epoch timestamp for expiry, converting an amount in fen to a yuan
 * string, a guarded preference write, and building order JSON from product strategies with Gson.
 */
package com.miui.video.framework.bss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvovan.apps.boss.api.ProductStrategies;

import java.util.HashMap;

public class BssUtils {
    public enum Unit {
        SECOND,
        MILLSECOND
    }

    private final static String TAG = "BssUtils";

    /**
     * 是否已过期
     */
    public static boolean isTimeExpired(long time, Unit unit) {
        // Converts a seconds timestamp to milliseconds, so 1,700,000,000 s becomes
        // 1,700,000,000,000 ms, then compares it with the clock. A null unit counts as expired,
        // and a time exactly equal to now is not yet expired.
        boolean expired = true;
        if (unit == Unit.SECOND || unit == Unit.MILLSECOND) {
            long second = 0;
            if (unit == Unit.SECOND) {
                second = time * 1000;
            } else {
                second = time;
            }
            long currentTime = System.currentTimeMillis();
            expired = currentTime > second ? true : false;
        }
        return expired;
    }

    /**
     * 分转元
     */
    public static String transformToMibi(String strFen) {
        // Divides by 100 as a float: "1999" gives "19.99", "100" gives "1.0" and "5" gives "0.05".
        // Empty, non-integer or out-of-int-range input gives "0".
        String strYuan = null;
        if (TextUtils.isEmpty(strFen)) {
            strYuan = "0";
        } else {
            try {
                Integer ifen = Integer.valueOf(strFen);
                float fFen = ifen * 1.0f / 100;
                strYuan = String.valueOf(fFen);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                strYuan = "0";
            }
        }
        return strYuan;
    }

    /**
     * Saves the value only when all arguments are non-empty.
     */
    public static void saveToSharePreference(Context context, String androidId, String key, String cp, String result) {
        // The androidId argument only becomes the file-name prefix; BssRootBase passes the account
        // name, so nothing is written while signed out.
        if (context != null && !TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(cp) && !TextUtils.isEmpty(result)) {
            SharePreferenceManager.save(context, androidId, key, cp, result);
        }
    }

    public static String buildStringForOrder(HashMap<String, String> cp_accesstoken, ProductStrategies productStrategies, String openid) {
        // 需要把ProductStrategies转化为json string
        JsonObject order_detail = new JsonParser().parse(productStrategies.getJsonString()).getAsJsonObject();
        // 拼接funshion_pay的accesstoken到cp_callback_url
        if (cp_accesstoken != null && cp_accesstoken.size() > 0 && cp_accesstoken.containsKey("funshion_pay")) {
            String fun_accesstoken = cp_accesstoken.get("funshion_pay");
            if (!TextUtils.isEmpty(fun_accesstoken)) {
                JsonObject product = order_detail.getAsJsonObject("product");
                JsonObject ext = product.getAsJsonObject("ext");
                // The token is appended to the callback URL with no separator, and the strategies
                // JSON must contain product and product.ext as objects.
                ext.addProperty("cp_callback_url", productStrategies.getProduct().getCpCallbackUrl() + fun_accesstoken);
            }
        }
        // add description/err_code and client_info.open_id
        order_detail.addProperty("description", "ok");
        order_detail.addProperty("err_code", 200);
        JsonObject client_info = new JsonObject();
        client_info.addProperty("open_id", openid);
        order_detail.add("client_info", client_info);

        return order_detail.toString();
    }


}
