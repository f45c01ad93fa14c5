/*
 * Turns events whose link host is O2OTarget into GET requests to a tracker endpoint. The link's
 * url parameter holds a JSON object whose entries become query pairs; device, app and session
 * fields are appended, and the request is sent asynchronously on the shared OkHttp client. Views
 * and clicks are not handled. Device and app fields are read once per instance, and a session id
 * holding the session's start time is renewed once that start is over 30 whole minutes old.
 */
package com.miui.video.core.statistics;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MiCloudEventLogger extends BaseLogger {
    private final String MI_CLOUD_URL = "https://o2o.api.xiaomi.com/tracker";
    public static final String AUTHORITY = "O2OTarget";
    /**
     * Field initializers run after super() and before the constructor body, so mOaid and mImei are
     * already set when the body compares them.
     */
    private String mAppVersion = getAppVersion();
    private String mOaid = DeviceUtils.getInstance().getOAID(FrameworkApplication.getAppContext());
    private String mImei = DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(FrameworkApplication.getAppContext()));
    private String mMiuiVersion;
    private long mUnique;

    public MiCloudEventLogger(int type) {
        super(type);

        // When mImei equals "0", the OAID is sent as did as well.
        if (TextUtils.equals(mImei, "0")) {
            mImei = mOaid;
        }

        // Three parts joined by spaces, later sent as os_version.
        mMiuiVersion = MiuiUtils.getMIUIVersion() + " " + Build.VERSION.INCREMENTAL + " " + MiuiUtils.getMIUIVersionType();
    }

    /**
     * Returns an empty string if the package lookup fails, and addParamsToUrl then leaves cv out.
     */
    private String getAppVersion() {
        String versionName = "";

        try {
            versionName = FrameworkApplication.getAppContext().getPackageManager().getPackageInfo(
                    FrameworkApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public int getType() {
        return super.getType();
    }

    @Override
    public String getStatisticsHost() {
        return AUTHORITY;
    }

    @Override
    public boolean onViewStatistics(StatisticsEntity event, LinkEntity link) {
        return false;
    }

    @Override
    public boolean onClickStatistics(StatisticsEntity event, LinkEntity link) {
        return false;
    }

    @Override
    public boolean onEventStatistics(StatisticsEntity event, LinkEntity link) {
        if (event == null || link == null) return false;

        return executeEvent(event, link);
    }

    private boolean executeEvent(StatisticsEntity event, LinkEntity link) {
        boolean result;

        // Links for other hosts are rejected before the session id is touched.
        if (!TextUtils.equals(AUTHORITY, link.getHost())) {
            return false;
        }

        // Runs before the url check, so an event without a url still refreshes the session.
        updateUnique();

        String url = link.getParams("url");

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            boolean useFirst = true;
            StringBuilder sb = new StringBuilder();
            // Keys come out in the JSONObject's own order, and getString also turns numbers and
            // booleans into text. For example, url {"a":"1","b":"x y"} starts the query as
            // a=1&b=x%20y.
            JSONObject jsonObject = new JSONObject(url);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                addParamsToUrl(sb, key, value, useFirst);
                useFirst = false;
            }

            // Device, session and app fields follow; any of them that is empty is left out.
            addParamsToUrl(sb, "did", mImei, false);
            addParamsToUrl(sb, "oaid", mOaid, false);
            addParamsToUrl(sb, "_id", mUnique + "", false);

            addParamsToUrl(sb, "cv", mAppVersion, false);
            addParamsToUrl(sb, "cdt", System.currentTimeMillis() + "", false);
            addParamsToUrl(sb, "os_version", mMiuiVersion, false);
            addParamsToUrl(sb, "model", android.os.Build.MODEL, false);

            upload(sb.toString());

            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Fire-and-forget: the call is enqueued, failures are dropped, and a successful response is
     * closed at once to free the connection.
     */
    private void upload(String params) {
        if (!TxtUtils.isEmpty(params)) {
            String url = MI_CLOUD_URL + "?" + params;

            Request.Builder builder = new Request.Builder().get().url(url);

            LogUtils.trackerLog("MiCloudEventLogger", url);

            NetConfig.OkHttpClientHolder.getInstance()
                    .newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        }
    }

    // A new session id is generated once more than 30 minutes have passed
    private void updateUnique() {
        if (mUnique == 0) {
            mUnique = System.currentTimeMillis();
        } else {
            // Integer division gives whole minutes, so a session started 30 min 59 s ago gives 30
            // and is kept, while one started 31 min ago gives 31 and is replaced.
            long duration = (System.currentTimeMillis() - mUnique) / 1000 / 60;
            if (duration > 30) {
                mUnique = System.currentTimeMillis();
            }
        }
    }

    /**
     * Skips a null or empty value entirely, key included; only the value is percent-encoded, and
     * keys are appended as given.
     */
    private void addParamsToUrl(StringBuilder sb, String key, String value, boolean first) {
        if (!TextUtils.isEmpty(value)) {
            if (!first) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(Uri.encode(value));
        }
    }
}
