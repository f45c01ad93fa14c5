/*
 * Wraps the system AccountManager for the first account of type com.xiaomi. It finds that account,
 * fetches a video auth token for it, starts the system login flow, and keeps the token, token type
 * and account name in VideoDataORM settings. getNewAuthToken blocks on the token request, stores
 * the full returned token, and returns only the part before the first comma, or the anonymous
 * token when anything fails. invalidateCompleteAuthToken reads that stored full token, so it only
 * acts on a token after getNewAuthToken has saved one.
 */
package com.miui.video.common.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.PermissionUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.IOException;

class XiaomiAccountApi {

    static final String TAG = "Account-Xiaomi-System";
    static final String ACCOUNT_TYPE_XIAOMI = "com.xiaomi";
    static final String AUTH_TOKEN_TYPE_VIDEO = "video";
    /**
     * getNewAuthToken returns this value when there is no account, when the system token is empty,
     * or when the request throws.
     */
    static final String AUTH_TOKEN_ANONYMOUS = "C8e917fG6SFImwo0iQFY2R4seHYsfWnfvbWjZghTf9lBQ=";

    static final String DATA_ORM_NAME = "data_orm_key_name";
    static final String DATA_ORM_KEY_AUTH_TOKEN = "data_orm_key_auth_token";
    static final String DATA_ORM_KEY_AUTH_TYPE = "data_orm_key_auth_type";
    /**
     * Key for the untrimmed token exactly as the system returned it, kept so that same token can
     * be invalidated later.
     */
    static final String DATA_ORM_KEY_COMPLELE_AUTH_TOKEN = "data_orm_complete_key_auth_token";


    /**
     * Returns null without the GET_ACCOUNTS permission or when no com.xiaomi account exists; with
     * several accounts, the first one the system lists is used.
     */
    static Account getAccount(Context context) {
        if (!PermissionUtils.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)){
            return null;
        }
        Account account = null;
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE_XIAOMI);
        if (accounts.length > 0) {
            account = accounts[0];
        }
        return account;
    }

    static String getNewAuthToken(Context context) {
        LogUtils.closedFunctionLog(TAG, "Refresh Auth Token Start");
        String newToken = AUTH_TOKEN_ANONYMOUS;
        Account account = getAccount(context);
        if (account != null) {
            AccountManager accountManager = AccountManager.get(context);
            // notifyAuthFailure is true, so if the account needs user input the system posts a
            // notification instead of returning a token; with no callback given, the result is
            // read through the future.
            AccountManagerFuture<Bundle> amfuture =
                    accountManager.getAuthToken(
                            account,
                            AUTH_TOKEN_TYPE_VIDEO,
                            true,
                            null,
                            null
                    );
            try {
                // getResult blocks until the request finishes, so this method has to run off the
                // main thread.
                Bundle bundle = amfuture.getResult();
                if (amfuture.isDone() && !amfuture.isCancelled()) {
                    newToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    //Save Complete Token
                    saveCompleteAuthToken(context, newToken);
                    LogUtils.closedFunctionLog(TAG, "Refresh Auth Token From System, empty = " + TxtUtils.isEmpty(newToken));
                    if (TxtUtils.isEmpty(newToken)) {
                        newToken = AUTH_TOKEN_ANONYMOUS;
                    } else {
                        // Only the text before the first comma is kept, e.g. "abc,xyz" gives
                        // "abc"; a token without commas is returned whole.
                        newToken = newToken.split(",")[0];
                    }
                }
            } catch (OperationCanceledException e) {
                LogUtils.d(TAG, "Refresh Auth Token : OperationCanceledException");
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.d(TAG, "Refresh Auth Token : IOException");
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                LogUtils.d(TAG, "Refresh Auth Token : AuthenticatorException");
                e.printStackTrace();
            }
        } else {
            LogUtils.closedFunctionLog(TAG, "Refresh Auth Token : Account is Null");
        }
        return newToken;
    }

    /**
     * Passing the activity lets the system open its login screen directly; with no handler given,
     * loginCallback runs on the main thread.
     */
    static void requestSystemLogin(Activity activity, AccountManagerCallback<Bundle> loginCallback) {
        AccountManager accountManager = AccountManager.get(activity);
        accountManager.addAccount(ACCOUNT_TYPE_XIAOMI, AUTH_TOKEN_TYPE_VIDEO, null, null,
                activity, loginCallback, null);
    }

    static void saveAuthToken(Context context,String token) {
        VideoDataORM.addSetting(context, DATA_ORM_KEY_AUTH_TOKEN, token);
    }

    /**
     * Returns an empty string when nothing was saved; the other getters below behave the same way.
     */
    static String getSavedAuthToken(Context context) {
        return VideoDataORM.getSettingStringValue(context, DATA_ORM_KEY_AUTH_TOKEN, "");
    }

    static void saveAuthType(Context context,String type) {
        VideoDataORM.addSetting(context, DATA_ORM_KEY_AUTH_TYPE, type);
    }

    static String getSavedAuthType(Context context) {
        return VideoDataORM.getSettingStringValue(context, DATA_ORM_KEY_AUTH_TYPE, "");
    }

    static void saveAccountName(Context context, String name) {
        VideoDataORM.addSetting(context, DATA_ORM_NAME, name);
    }

    static String getSavedAccountName(Context context) {
        return VideoDataORM.getSettingStringValue(context, DATA_ORM_NAME, "");
    }

    private static void saveCompleteAuthToken(Context context, String completeAuthToken) {
        VideoDataORM.addSetting(context, DATA_ORM_KEY_COMPLELE_AUTH_TOKEN, completeAuthToken);
    }

    private static String getCompleteAuthToken(Context context) {
        return VideoDataORM.getSettingStringValue(context, DATA_ORM_KEY_COMPLELE_AUTH_TOKEN, "");
    }

    /**
     * Uses the last full token saved by getNewAuthToken; if none was saved, the empty default is
     * passed to the system.
     */
    public static void invalidateCompleteAuthToken(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        accountManager.invalidateAuthToken(ACCOUNT_TYPE_XIAOMI, getCompleteAuthToken(context));
    }
}
