/*
 * Receives results from the WeChat SDK: onCreate and onNewIntent pass the current intent to
 * IWXAPI.handleIntent with this activity as handler, and the SDK then calls back onReq or onResp.
 * onResp logs the error code and turns an authorization response into a WxEntity for
 * WxUtils.onWxResponse. Its finally block finishes the activity whether the response is null,
 * forwarded or throws.
 */
package com.miui.video.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.shareutils.wxapi.WxConfig;
import com.miui.video.shareutils.wxapi.WxEntity;
import com.miui.video.shareutils.wxapi.WxUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements WxConfig, IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI mApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        // The API object is created before handleIntent and is reused by onNewIntent, which relies
        // on onCreate having run on this instance.
        mApi = WxUtils.getInstance().createWxApi(this);
        //主调用方式
        try {
            // An exception from handleIntent is logged instead of propagating; finish is reached
            // only through onResp.
            mApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Log.e(TAG, "onCreate", e);
        }
        // Zero animation resources turn off the enter transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first, since getIntent() otherwise still returns the intent that
        // started the activity.
        setIntent(intent);
        //wx返回会话
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("TAG_WX_LOGIN", "onReq", "baseReq= " + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            LogUtils.d("TAG_WX_LOGIN", "onResp", "baseResp= " + baseResp);
            // The early return still runs the finally block, so the activity finishes.
            if (baseResp == null) return;
            // Only these three codes get a named log line; any other code is logged only through
            // the baseResp line above and still reaches the auth handling below.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    LogUtils.d("TAG_WX_LOGIN", "onResp", "用户授权");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtils.d("TAG_WX_LOGIN", "onResp", "用户取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    LogUtils.d("TAG_WX_LOGIN", "onResp", "用户拒绝授权");
                    break;
            }
            // Only authorization responses are forwarded; any other response type is logged and
            // dropped.
            if (baseResp instanceof SendAuth.Resp) {
                onAuthResp((SendAuth.Resp) baseResp);
            }
            Log.d("TAG_WX_LOGIN", "onResp: finish()");
        } catch (Exception e) {
            Log.d(TAG, "onResp: e = " + e.getMessage());
        } finally {
            finish();
        }
    }

    private void onAuthResp(SendAuth.Resp resp) {
        LogUtils.d("TAG_WX_LOGIN", "onResp", "errCode= " + resp.errCode);
        LogUtils.d("TAG_WX_LOGIN", "onResp", "errStr= " + resp.errStr);
        // the auth code is a credential, only its presence is logged
        LogUtils.d("TAG_WX_LOGIN", "onResp", "code= " + (resp.code == null ? "null" : "***"));
        LogUtils.d("TAG_WX_LOGIN", "onResp", "openId= " + resp.openId);
        LogUtils.d("TAG_WX_LOGIN", "onResp", "country= " + resp.country);
        LogUtils.d("TAG_WX_LOGIN", "onResp", "lang= " + resp.lang);
        LogUtils.d("TAG_WX_LOGIN", "onResp", "state= " + resp.state);
        LogUtils.d("TAG_WX_LOGIN", "onResp", "url= " + resp.url);
        LogUtils.d("TAG_WX_LOGIN", "onResp", "transaction= " + resp.transaction);
        LogUtils.d("TAG_WX_LOGIN", "onResp", "parseType2Int= " + resp.getType());
        LogUtils.d("TAG_WX_LOGIN", "onResp", "checkArgs= " + resp.checkArgs());
        LogUtils.d("TAG_WX_LOGIN", "onResp", "toString= " + resp.toString());
        WxEntity wxEntity = new WxEntity();
        // errCode travels as a string, e.g. 0 becomes "0", while errStr, code and state are copied
        // unchanged.
        wxEntity.setErrCode(resp.errCode + "");
        wxEntity.setErrMsg(resp.errStr);
        wxEntity.setCode(resp.code);
        wxEntity.setState(resp.state);
        WxUtils.getInstance().onWxResponse(wxEntity);
    }
}
