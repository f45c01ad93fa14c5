// Stand-in for the vendor passport SDK (com.xiaomi.passport): a plain sign-in stand-in over the
// system AccountManager. It knows only the accounts of type "com.xiaomi" that the system holds
// (none on an ordinary device), so without one every token request answers "no account".
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

public class MiAccountManager {
    public static final String ACCOUNT_TYPE = "com.xiaomi";
    private static MiAccountManager sInstance;

    private final AccountManager mAccountManager;
    private boolean mUseLocal;

    private MiAccountManager(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    public static synchronized MiAccountManager get(Context context) {
        if (sInstance == null) {
            sInstance = new MiAccountManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Only stores a flag that no method here reads, so the system AccountManager stays in use; the
     * SDK's setUseLocal switches to an in-app account store.
     */
    public void setUseLocal() {
        mUseLocal = true;
    }

    public void setUseSystem() {
        mUseLocal = false;
    }

    public Account[] getAccounts() {
        return mAccountManager.getAccountsByType(ACCOUNT_TYPE);
    }

    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                                                   Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return mAccountManager.addAccount(accountType, authTokenType, requiredFeatures, options, activity, callback, handler);
    }

    /**
     * Blocks here, unlike the SDK, which blocks only in get(); on the main thread the
     * AccountManager call can throw, which gives ERROR_AUTHENTICATOR_ERROR.
     */
    public ServiceTokenFuture getServiceToken(Context context, String sid) {
        Account[] accounts = getAccounts();
        if (accounts.length == 0) {
            return new ServiceTokenFuture(new ServiceTokenResult(sid, null, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT));
        }
        try {
            String token = mAccountManager.blockingGetAuthToken(accounts[0], sid, true);
            if (token == null) {
                return new ServiceTokenFuture(new ServiceTokenResult(sid, null, ServiceTokenResult.ErrorCode.ERROR_USER_INTERACTION_NEEDED));
            }
            return new ServiceTokenFuture(new ServiceTokenResult(sid, token, ServiceTokenResult.ErrorCode.ERROR_NONE));
        } catch (android.accounts.OperationCanceledException e) {
            return new ServiceTokenFuture(new ServiceTokenResult(sid, null, ServiceTokenResult.ErrorCode.ERROR_CANCELLED));
        } catch (java.io.IOException e) {
            return new ServiceTokenFuture(new ServiceTokenResult(sid, null, ServiceTokenResult.ErrorCode.ERROR_IOERROR));
        } catch (Exception e) {
            return new ServiceTokenFuture(new ServiceTokenResult(sid, null, ServiceTokenResult.ErrorCode.ERROR_AUTHENTICATOR_ERROR));
        }
    }
}
