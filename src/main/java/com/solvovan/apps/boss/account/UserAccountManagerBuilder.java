/*
 * Collects configuration through chained setters and hands itself to the manager it creates, which
 * then reads the values back through the getters. build always constructs a
 * PassportUserAccountManager, so every setter must run before build. Fields left unset stay null,
 * or 0 for the app id.
 */
package com.solvovan.apps.boss.account;

import android.content.Context;
import android.support.annotation.IntDef;

import com.solvovan.apps.boss.account.oauth.AccountService;
import com.solvovan.apps.boss.account.passport.PassportUserAccountManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserAccountManagerBuilder {

    public static final int USER_ACCOUNT_MANAGER_TYPE_OAUTH = 0;
    public static final int USER_ACCOUNT_MANAGER_TYPE_SSO = 1;

    /**
     * SOURCE retention means only lint checks setType arguments against the two constants; nothing
     * is enforced at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({USER_ACCOUNT_MANAGER_TYPE_OAUTH,
            USER_ACCOUNT_MANAGER_TYPE_SSO})
    public @interface UserAccountManagerType {

    }

    private Context mAppContext;
    private AccountService mAccountService;
    private long mAppId;
    private String mRedirectUrl;
    private String mApiBaseUrl;
    private int mType;

    public UserAccountManagerBuilder setType(@UserAccountManagerType int type) {
        this.mType = type;
        return this;
    }

    public UserAccountManagerBuilder setAppContext(Context appContext) {
        this.mAppContext = appContext;
        return this;
    }

    public UserAccountManagerBuilder setApiClient(AccountService apiClient) {
        this.mAccountService = apiClient;
        return this;
    }

    public UserAccountManagerBuilder setAppId(long appId) {
        this.mAppId = appId;
        return this;
    }

    public UserAccountManagerBuilder setApiBaseUrl(String apiBaseUrl) {
        this.mApiBaseUrl = apiBaseUrl;
        return this;
    }

    public UserAccountManagerBuilder setRedirectUrl(String redirectUrl) {
        this.mRedirectUrl = redirectUrl;
        return this;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public AccountService getApiClient() {
        return mAccountService;
    }

    /**
     * Reports true regardless of any setter.
     */
    public boolean getDebugMode() {
        return true;
    }

    public long getAppId() {
        return mAppId;
    }

    public String getApiBaseUrl() {
        return mApiBaseUrl;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public UserAccountManager build() {
        return new PassportUserAccountManager(this);
    }
}
