/*
 * Reports views, clicks and video events of linked content to a tracker endpoint over HTTP GET.
 * Each event's link carries a JSON object in its url query parameter. parseParam reads fields from
 * it and stamps each rc_items entry with the event type and time. It then adds device ids, a
 * session id, app and OS versions and the model into a query string. upload sends that string
 * without reading the reply. Views are throttled per event, clicks are deduplicated per link for
 * the life of this logger, and video events are sent each time.
 */
package com.miui.video.core.base.event;

import com.miui.video.common.data.VideoDataORM;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiCloudLogger extends EventLogger {

    private final String TAG = "MiCloudLogger";
    public static final String AUTHORITY = "O2OTarget";
    /**
     * Field initializers run after the EventLogger constructor, so mContext is already set here.
     * The base address comes from the tracker_url setting, with a fallback, and tracker is
     * appended to it.
     */
    private final String MI_CLOUD_URL = VideoDataORM.getSettingStringValue(mContext, "tracker_url", "https://o2o.api.example/") + "tracker";
    /**
     * Links this instance has already reported as clicks.
     */
    private HashSet mClickSet;
    private String mAppVersion;
    private String mOaid;
    private String mImei;
    private String mMiuiVersion;
    /**
     * Session id: the time in milliseconds when it was last reset, zero before the first event.
     */
    private long mUnique;

    public static final int TYPE_EXPOSE = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_VIDEO = 3;

    public MiCloudLogger(Context context, String appVersion) {
        super(context);
        mOaid = DeviceUtils.getInstance().getOAID(context);
        // A hashed IMEI of "0" is replaced with the OAID, so did still carries a device id.
        mImei = DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(mContext));
        if (TextUtils.equals(mImei, "0"))
            mImei = mOaid;
        mAppVersion = appVersion;
        if (mClickSet == null)
            mClickSet = new HashSet();
        // MIUI version, build incremental and MIUI version type, joined by spaces.
        mMiuiVersion = MiuiUtils.getMIUIVersion() + " " + Build.VERSION.INCREMENTAL + " " + MiuiUtils.getMIUIVersionType();
    }

    @Override
    protected void logView(WidgetViewEvent viewEvent, LinkEntity linkEntity) {
        // Logs a showing event only if more than 30 minutes have passed since it was last logged
        // here. Example: logged at 10:00 and shown again at 10:20, it is skipped; at 10:31, it is
        // sent.
        if ((System.currentTimeMillis() - viewEvent.getLastLogTime(AUTHORITY) > 30 * 60 * 1000) && viewEvent.isShowing()) {
            log(linkEntity, TYPE_EXPOSE);
            viewEvent.updateLogTime(AUTHORITY);
        }
    }

    @Override
    protected void logClick(WidgetClickEvent clickEvent, LinkEntity linkEntity) {
        // The same link is reported as a click only once while this logger lives, whatever event
        // it comes from.
        if (!mClickSet.contains(linkEntity.getLink())) {
            mClickSet.add(linkEntity.getLink());
            log(linkEntity, TYPE_CLICK);
        }
    }

    @Override
    protected void logVideo(WidgetVideoEvent videoEvent, LinkEntity linkEntity) {
        log(linkEntity, TYPE_VIDEO);
    }

    private void log(LinkEntity linkEntity, int type) {
        // Refreshed before parsing, so the _id sent belongs to the current session.
        updateUnique();
        String content = parseParam(linkEntity, type);
        upload(content);
    }

    private String parseParam(LinkEntity linkEntity, int type) {
        // A missing url, or one that is not a JSON object, yields an empty string, which upload
        // treats as nothing to send.
        String url = linkEntity.getLinkUri().getQueryParameter("url");
        if (TextUtils.isEmpty(url))
            return "";
        try {
            JSONObject rootJson = new JSONObject(url);
            String appId = rootJson.optString("app_id");
            String path = rootJson.optString("path");
            String ed = rootJson.optString("eid");
            String token_auth = rootJson.optString("token_auth");
            String cdt = System.currentTimeMillis() + "";
            JSONArray rcItems = rootJson.optJSONArray("rc_items");
            if (rcItems != null) {
                // Changes rc_items in place, so the serialized array below carries each item's
                // reach_time and type.
                for (int i = 0; i < rcItems.length(); i++) {
                    addParamsToJson(rcItems.getJSONObject(i), type);
                }
            }
            StringBuilder builder = new StringBuilder();

            // Only path is written without a leading ampersand, and any empty value is left out
            // entirely.
            addParamsToUrl(builder, "path", path, true);
            addParamsToUrl(builder, "eid", ed, false);
            addParamsToUrl(builder, "app_id", appId, false);
            addParamsToUrl(builder, "rc_items", rcItems != null ? rcItems.toString() : null, false);
            addParamsToUrl(builder, "token_auth", token_auth, false);
            addParamsToUrl(builder, "did", mImei, false);
            addParamsToUrl(builder, "oaid", mOaid, false);
            addParamsToUrl(builder, "_id", mUnique + "", false);
            addParamsToUrl(builder, "cv", mAppVersion + "", false);
            addParamsToUrl(builder, "cdt", cdt, false);
            addParamsToUrl(builder, "os_version", mMiuiVersion, false);
            addParamsToUrl(builder, "model", Build.MODEL, false);

            return builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void upload(String content) {
        if (TextUtils.isEmpty(content))
            return;
        String url = MI_CLOUD_URL + "?" + content;
        Request.Builder builder = new Request.Builder()
                .get()
                .url(url);
        // query carries auth token and device ids, so only the endpoint is logged
        LogUtils.trackerLog(TAG, "upload url = " + MI_CLOUD_URL);
        // Sent without waiting: failures are dropped, and the response is only closed to free the
        // connection.
        NetConfig.OkHttpClientHolder.getInstance().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Starts a session on the first event and replaces it once more than 30 whole minutes have
     * passed since it started, not since the last event. Example: with a start at 0 ms, an event
     * at 1,860,000 ms (31 minutes) resets it. An event at 1,859,999 ms computes 30 minutes and
     * keeps it.
     */
    private void updateUnique() {
        if (mUnique == 0) {
            mUnique = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis() - mUnique;
            long minutes = time / 1000 / 60;
            if (minutes > 30)
                mUnique = System.currentTimeMillis();
        }
    }

    /**
     * Uri.encode percent-escapes the value, so JSON text and spaces survive in the query.
     */
    private void addParamsToUrl(StringBuilder builder, String key, String value, boolean first) {
        if (!TextUtils.isEmpty(value)) {
            if (!first)
                builder.append("&");
            builder.append(key + "=" + Uri.encode(value));
        }
    }

    /**
     * reach_time is the stamp time in milliseconds, and type is TYPE_EXPOSE, TYPE_CLICK or
     * TYPE_VIDEO. A failed put is printed and the item is left as it is.
     */
    private void addParamsToJson(JSONObject json, int type) {
        if (json != null) {
            try {
                json.put("reach_time", System.currentTimeMillis());
                json.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
