// Stand-in for the vendor passport SDK (com.xiaomi.passport): the signed-in account's service
// credentials for one service id, read from the system account. build() gives null without an
// account or without a token for that service.
package com.xiaomi.passport.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.xiaomi.passport.accountmanager.MiAccountManager;

public class XMPassportInfo {
    private final String mSid;
    private final String mUserId;
    private String mServiceToken;
    private String mSecurity;

    private XMPassportInfo(String sid, String userId, String serviceToken, String security) {
        mSid = sid;
        mUserId = userId;
        mServiceToken = serviceToken;
        mSecurity = security;
    }

    public static XMPassportInfo build(Context context, String sid) {
        Account[] accounts = MiAccountManager.get(context).getAccounts();
        if (accounts.length == 0) {
            return null;
        }
        String token = AccountManager.get(context).peekAuthToken(accounts[0], sid);
        if (token == null) {
            return null;
        }
        // the SDK's token text is "<serviceToken>,<security>"
        String[] parts = token.split(",", 2);
        return new XMPassportInfo(sid, accounts[0].name, parts[0], parts.length > 1 ? parts[1] : "");
    }

    public String getUserId() {
        return mUserId;
    }

    public String getEncryptedUserId() {
        return mUserId;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public String getSecurity() {
        return mSecurity;
    }

    /** Drops the cached token so the next build asks the account again. */
    public void refreshAuthToken(Context context) {
        AccountManager.get(context).invalidateAuthToken(MiAccountManager.ACCOUNT_TYPE, mServiceToken + "," + mSecurity);
    }
}
