/*
 * Fetches the profile of the signed-in Xiaomi account by binding to the account app's service and
 * passes it to a caller's callback. GetUserInfo records the context, account and callback, sets a
 * budget of three connections and binds; all later work happens in the connection callbacks. If a
 * read fails while budget remains, the connection is dropped and a new bind is scheduled 1.5 s
 * later. The callback is held weakly, so if it has been collected the service is unbound and
 * nothing is reported.
 */
package com.miui.video.common.account;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.xiaomi.accountsdk.account.IXiaomiAccountService;

import java.lang.ref.WeakReference;

public class XiaomiAccountUserInfoApi {
    private Account account;
    /**
     * Weak so that a pending request does not keep the caller alive; see getCallback.
     */
    private WeakReference<UserManager.OnGetUserInfoCallback> callback;
    public  Context context;
    final String newAction = "com.xiaomi.account.action.BIND_XIAOMI_ACCOUNT_SERVICE";
    final String oldAction="android.intent.action.BIND_XIAOMI_ACCOUNT_SERVICE";
    private IXiaomiAccountService mMiAccountService;
    /**
     * Connections left; decremented on each connect, and a rebind is only scheduled while it is
     * above zero.
     */
    private int times;

    public void GetUserInfo(Context context, UserManager.OnGetUserInfoCallback callback) {
        this.context = context;
        this.account = UserManager.getAccount(context);
        this.callback = new WeakReference<>(callback);
        // Allows at most three connections: the count goes 2, 1, 0, and the third connection
        // reports even if its reads fail.
        times =3;
        bind(this.context);
    }

    private void bind(Context context){
        try {
            Intent intent = new Intent(getXiaomiAccountServiceActionName(context));
            // bindService rejects implicit intents on Android 5.0 and later, so the target package
            // is set.
            intent.setPackage("com.xiaomi.account");
            // If binding throws, the error is only printed and the callback is never called.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception we) {
            we.printStackTrace();
        }
    }
    private String getXiaomiAccountServiceActionName(Context context) {
        Intent intent=new Intent(newAction);
        if ( context.getPackageManager().resolveService(intent,0)==null){
            return oldAction;
        }
        return newAction;
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            UserManager.OnGetUserInfoCallback mCallback = getCallback();

            // Caller gone: release the binding and zero the budget so no further rebinds are
            // scheduled.
            if (mCallback == null) {
                if (context != null) {
                    context.unbindService(connection);
                }
                times = 0;
            } else {
                times--;
                Log.d("XiaomiAccountUserInfoApi", "onServiceConnected: times==="+times);

                // Each getter below is called with the account captured in GetUserInfo.
                mMiAccountService = IXiaomiAccountService.Stub.asInterface(service);
                UserInfo userInfo = new UserInfo();
                boolean rebind = false;
                try {
                    userInfo.miID = (mMiAccountService.getEncryptedUserId(account));
                    userInfo.miUserName = (mMiAccountService.getUserName(account));
                    userInfo.miNick = (mMiAccountService.getNickName(account));
                    userInfo.miEmail = (mMiAccountService.getEmail(account));
                    userInfo.miPhone = (mMiAccountService.getPhone(account));
                    try {
                        // A null descriptor makes getFileDescriptor throw, which lands in the
                        // catch below like any other avatar failure.
                        ParcelFileDescriptor avatarFd = mMiAccountService.getAvatarFd(account);
                        try {
                            userInfo.miIcon = BitmapFactory.decodeFileDescriptor(avatarFd.getFileDescriptor());
                        } finally {
                            if (avatarFd != null) {
                                avatarFd.close();
                            }
                        }
                    } catch (Exception ex) {
                        userInfo.miIcon = null;
                        ex.printStackTrace();
                        // A failed avatar read schedules a rebind after 1.5 s, which reports in
                        // place of this connection.
                        if (times!=0){
                            rebind = true;
                            AsyncTaskUtils.runOnIOThread(new Runnable() {
                                @Override
                                public void run() {
                                    bind(context);
                                }
                            },1500L);
                        }

                    }

                } catch (Exception ex) {
                    if (times!=0){
                        rebind = true;
                        AsyncTaskUtils.runOnIOThread(new Runnable() {
                            @Override
                            public void run() {
                                bind(context);
                            }
                        },1500L);
                    }
                    ex.printStackTrace();
                }
                // Called once no rebind is pending, even when reads failed; fields that were not
                // read stay null.
                if (!rebind) {
                    mCallback.onSuccess(userInfo);
                }
                // Unbound in every case here; a scheduled rebind makes a fresh binding with this
                // same connection.
                context.unbindService(connection);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                UserManager.OnGetUserInfoCallback mCallback = getCallback();
                if (mCallback == null) {
                    if (context != null) {
                        context.unbindService(connection);
                    }
                } else {
                    mMiAccountService = null;
                    mCallback.onFail();
                    if (connection != null) {
                        context.unbindService(connection);
                    }

                }
            } catch (Exception we) {


            }

        }
    };

    /**
     * Returns null both before any request is made and after the callback has been collected.
     */
    private UserManager.OnGetUserInfoCallback getCallback() {
        if (callback == null) {
            return null;
        }
        return callback.get();
    }
}
