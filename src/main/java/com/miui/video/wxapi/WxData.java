/*
 * Wraps the CoreApi calls getWxAccessToken, getWxUserInfo and getWxRefreshToken as Retrofit calls
 * queued with enqueue. Each run method therefore returns at once, and its boolean only says
 * whether a request was issued. runWxAccessToken sends the authorization code with APP_ID from
 * WxConfig, and its response entity supplies the access token and openid that runWxUserInfo sends
 * next. runWxRefreshToken sends the entity's refresh token and only logs the answer.
 */
package com.miui.video.wxapi;

import android.content.Context;
import android.content.Intent;

import com.miui.video.core.CBaseData;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.shareutils.wxapi.WxConfig;
import com.miui.video.shareutils.wxapi.WxEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chains the access-token exchange into a user-info request; the listener receives only the
 * user-info result, or null when a request gets no answer.
 */
public class WxData extends CBaseData implements WxConfig {

    /**
     * Called at most once per chain: with the user-info entity, or with null when a step fails or
     * has no body.
     */
    public interface OnResultListener {
        void onCallback(WxEntity wxEntity);
    }

    public WxData(Context context, IActivityListener activityListener, Intent intent) {
        super(context, activityListener, intent);
    }

    public boolean runWxAccessToken(String code, final OnResultListener listener) {
        LogUtils.d("TAG_WX_LOGIN", "runWxAccessToken", "111");
        // An empty code returns false and the listener is never called, so the caller has to
        // handle that result itself.
        if (TxtUtils.isEmpty(code)) {
            return false;
        }
        Call<WxEntity> accessTokenCall = CoreApi.get().getWxAccessToken(APP_ID, "", code, "authorization_code");
        accessTokenCall.enqueue(new Callback<WxEntity>() {
            @Override
            public void onResponse(Call<WxEntity> call, Response<WxEntity> response) {
                // Retrofit gives a null body for non-2xx responses, which ends the chain with
                // null; a non-null body goes on to the user-info request, which answers the
                // listener.
                if (response.body() != null) {
                    WxEntity entity = response.body();
                    LogUtils.d("TAG_WX_LOGIN", "runWxAccessToken", entity);
                    runWxUserInfo(entity, listener);
                } else {
                    listener.onCallback(null);
                }
            }

            @Override
            public void onFailure(Call<WxEntity> call, Throwable t) {
                LogUtils.d("TAG_WX_LOGIN", "runWxAccessToken", t);
                // Network or conversion failures also end the chain with null.
                listener.onCallback(null);
            }
        });
        return true;
    }

    private boolean runWxRefreshToken(WxEntity wxEntity) {
        LogUtils.d("TAG_WX_LOGIN", "runWxRefreshToken", "111");
        if (EntityUtils.isNull(wxEntity)) {
            return false;
        }
        // Neither callback reaches a listener, and onFailure does nothing.
        Call<WxEntity> refreshTokenCall = CoreApi.get().getWxRefreshToken(APP_ID, "refresh_token", wxEntity.getRefreshToken());
        refreshTokenCall.enqueue(new Callback<WxEntity>() {
            @Override
            public void onResponse(Call<WxEntity> call, Response<WxEntity> response) {
                if (response.body() != null) {
                    WxEntity entity = response.body();
                    LogUtils.d("TAG_WX_LOGIN", "runWxAccessToken", entity);
                }
            }

            @Override
            public void onFailure(Call<WxEntity> call, Throwable t) {

            }
        });
        return true;
    }

    private boolean runWxUserInfo(WxEntity wxEntity, final OnResultListener listener) {
        LogUtils.d("TAG_WX_LOGIN", "runWxUserInfo", "111");
        // If EntityUtils.isNull rejects the entity this returns false, and the listener passed
        // through from runWxAccessToken is never called.
        if (EntityUtils.isNull(wxEntity)) {
            return false;
        }
        Call<WxEntity> userInfoCall = CoreApi.get().getWxUserInfo(wxEntity.getAccessToken(), wxEntity.getOpenid());
        userInfoCall.enqueue(new Callback<WxEntity>() {
            @Override
            public void onResponse(Call<WxEntity> call, Response<WxEntity> response) {
                // The user-info body goes to the listener as received; no token fields from the
                // first step are merged into it.
                if (response.body() != null) {
                    WxEntity entity = response.body();
                    LogUtils.d("TAG_WX_LOGIN", "runWxAccessToken", entity);
                    // On Android, Retrofit delivers enqueue callbacks on the main thread.
                    listener.onCallback(entity);
                } else {
                    listener.onCallback(null);
                }
            }

            @Override
            public void onFailure(Call<WxEntity> call, Throwable t) {
                LogUtils.d("TAG_WX_LOGIN", "runWxUserInfo", t);
                listener.onCallback(null);
            }
        });
        return true;
    }

}
