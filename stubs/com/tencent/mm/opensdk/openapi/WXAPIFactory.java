// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a plain sign-in/share stand-in. It sees
// WeChat as installed only when the package com.tencent.mm is there; then a request is handed to
// it as an intent. Answers come back to <package>.wxapi.WXEntryActivity as intent extras
// (wx_resp_type "auth", wx_err_code, wx_err_str, wx_code, wx_state), which handleIntent reads.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final int SUPPORTED_API = 0x27000D00;

    /**
     * checkSignature is ignored here, while the OpenSDK uses it to verify WeChat's signing
     * certificate.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private String mAppId = appId;

            @Override
            public boolean registerApp(String id) {
                mAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only sign-in answers are read, while the OpenSDK's handleIntent also delivers
                // share and other responses.
                if (intent == null || handler == null || !"auth".equals(intent.getStringExtra("wx_resp_type"))) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_err_code", SendAuth.Resp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra("wx_err_str");
                resp.code = intent.getStringExtra("wx_code");
                resp.state = intent.getStringExtra("wx_state");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                    return false;
                }
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
                if (intent == null) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("wx_app_id", mAppId);
                intent.putExtra("wx_req_type", req.getType());
                intent.putExtra("wx_transaction", req.transaction);
                intent.putExtra("wx_caller_package", app.getPackageName());
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                // A fixed value whenever WeChat is installed, while the OpenSDK reads the level
                // from the installed WeChat.
                return isWXAppInstalled() ? SUPPORTED_API : 0;
            }
        };
    }
}
