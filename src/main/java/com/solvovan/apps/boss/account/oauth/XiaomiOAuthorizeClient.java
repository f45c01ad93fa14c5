/*
 * Runs one OAuth authorisation with the imported openauth SDK and reports either the authorisation
 * code or an error to an OAuthorizeInterface. call builds the request and starts it against the
 * Activity. An AsyncTask then blocks on the returned future off the main thread and delivers the
 * outcome from onPostExecute.
 */
package com.solvovan.apps.boss.account.oauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;

import com.solvovan.apps.boss.util.Utils;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiOAuthorizeClient {

    static final boolean sKeepCookies = true;
    static final int[] sScopes = {1, 3};

    private final Activity mActivity;
    private final long mClientId;
    private final String mRedirectUrl;
    private final OAuthorizeInterface mCallback;

    public XiaomiOAuthorizeClient(Activity activity, long clientId, String redirectUrl, OAuthorizeInterface callback) {
        mActivity = activity;
        mClientId = clientId;
        mRedirectUrl = redirectUrl;
        mCallback = callback;
    }

    public void call() {
        // A fresh SecureRandom state for each request, separate from the manager's mState.
        String state = String.valueOf(new SecureRandom().nextLong());
        XiaomiOAuthorize authorize = new XiaomiOAuthorize()
                .setAppId(mClientId)
                .setRedirectUrl(mRedirectUrl)
                .setState(state)
                .setKeepCookies(sKeepCookies);

        // The two flags are always set opposite each other, and skip-confirm is enabled only when
        // Utils.isSystemSignature returns true for the activity.
        if (Utils.isSystemSignature(mActivity)) {
            authorize.setNoMiui(false);
            authorize.setSkipConfirm(true);
        } else {
            authorize.setNoMiui(true);
            authorize.setSkipConfirm(false);
        }
        XiaomiOAuthFuture<XiaomiOAuthResults> result = authorize.startGetOAuthCode(mActivity);
        waitAndGetResults(result);
    }

    private <V> void waitAndGetResults(final XiaomiOAuthFuture<V> future) {
        new AsyncTask<Void, Void, V>() {
            Exception e;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected V doInBackground(Void... params) {
                V v = null;
                try {
                    // getResult blocks, so it runs in doInBackground. The three checked exceptions
                    // are stored in e for onPostExecute rather than thrown.
                    v = future.getResult();
                } catch (IOException ex) {
                    e = ex;
                } catch (OperationCanceledException ex) {
                    e = ex;
                } catch (XMAuthericationException ex) {
                    e = ex;
                }
                return v;
            }

            @Override
            protected void onPostExecute(V v) {
                if (v != null) {
                    if (v instanceof XiaomiOAuthResults) {
                        XiaomiOAuthResults results = (XiaomiOAuthResults) v;
                        // An error reported by the SDK becomes an Exception whose message is JSON
                        // object text holding errorCode and errorMessage.
                        if (results.hasError()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("errorCode", results.getErrorCode());
                                jsonObject.put("errorMessage", results.getErrorMessage());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            mCallback.onError(new Exception(jsonObject.toString()));
                        } else {
                            mCallback.onSuccess(results.getCode());
                        }
                    }
                } else {
                    // A null result is reported with the caught exception's toString(), or with a
                    // fixed message when nothing was caught.
                    if (e != null) {
                        mCallback.onError(new Exception(e.toString()));
                    } else {
                        mCallback.onError(new Exception("done and ... get no result :"));
                    }
                }
            }

        }.execute();

    }
}
