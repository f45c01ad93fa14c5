/*
 * Turns a numeric flag and app id, both given as strings, into an OAuth code query through the
 * inherited doQueryOAuthCode, and hands the result to an IOAuthCallback as a JSON string; one
 * instance, made on first use, serves all callers.
 */
package com.miui.video.framework.oauth;

import android.app.Activity;

import com.miui.video.framework.bss.BssRootBase;
import com.miui.video.framework.bss.minterface.IOAuthCallback;
import com.miui.video.framework.bss.minterface.IQueryOAuthCodeCallback;
import com.miui.video.framework.utils.TxtUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthUtils  extends BssRootBase {
	
	/**
	 * Values that doTask parses from its string flag, so "1" selects the code query.
	 */
	private static final int FLAG_CODE = 1;
	private static final int FLAG_TOKEN = 2;
	private static final int FLAG_OPENID = 3;
    private static OAuthUtils mInstance;

    public static OAuthUtils getInstance() {
        if (mInstance == null) {
            synchronized (OAuthUtils.class) {
                if (mInstance == null) {
                    mInstance = new OAuthUtils();
                }
            }
        }
        return mInstance;
    }
    
    public void doTask(Activity context,String appid,String redirect_uri,String flag,IOAuthCallback callback){
    	// Non-numeric flag or appid strings make Integer.valueOf or Long.valueOf throw
    	// NumberFormatException here, before any query starts.
    	final Integer lFlag = Integer.valueOf(flag);
    	final Long lAppId = Long.valueOf(appid);
    	final String lRedirectUri = redirect_uri;
    	final IOAuthCallback lCallback = callback;
    	if(lFlag == FLAG_CODE){
    		doQueryOAuthCode(context, lAppId, lRedirectUri, new IQueryOAuthCodeCallback() {
				@Override
				public void onQueryOAuthCodeCallback(String code) {
					try {
						JSONObject jo = new JSONObject();
						 // The callback fires even when TxtUtils.isEmpty reports the code empty,
						 // then with {} instead of, say, {"code":"abc"}.
						 if(!TxtUtils.isEmpty(code)){
							 jo.put("code", code);
						 }
						 lCallback.onCallback(jo.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
    	}else if(lFlag == FLAG_TOKEN){
    	}else if(lFlag == FLAG_OPENID){
    	}
    }

	@Override
	protected void doQueryTokenAndOpenId(Activity context) {
	}
}
