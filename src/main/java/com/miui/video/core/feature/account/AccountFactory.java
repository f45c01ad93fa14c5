/*
 * Builds account login handlers and fetches user information for two account types, MI and WX,
 * reporting results through IAccountResultCallback. create returns a MiAccount or WXAccount, and
 * both of them send checkUserInfo to the shared exeCheckUserInfo. Network calls and avatar
 * downloads run on an IO task, while results are posted back to the UI thread through a callback
 * held as a weak reference. On success the user's token, session and uid go to UserManager, and
 * the profile is written locally through SerializeUtils. That saved copy is what exeCheckUserInfo
 * reports when the device is offline.
 */
package com.miui.video.core.feature.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Log;

import com.miui.video.common.account.AccountTypeContans;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.LoginInfo;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.net.CommonApi;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.impl.IAccountAction;
import com.miui.video.framework.impl.IAccountFactory;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.shareutils.wxapi.WxUtils;
import com.miui.video.wxapi.WxData;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Response;

public class AccountFactory implements IAccountFactory {


    private static final String TAG = "AccountFactory";

    //具体实现的不同类型账号
    @Override
    public IAccountAction create(Context context, AccountTypeContans.Type type) {
        IAccountAction iAccountAction = null;
        // Any type other than MI or WX leaves the result null, and callers have to check for that.
        if (type == AccountTypeContans.Type.MI) {
            iAccountAction = new MiAccount();
        } else if (type == AccountTypeContans.Type.WX) {
            iAccountAction = new WXAccount();
        }

        return iAccountAction;
    }


    /**
     * 登录这里的参数 context 只能是 activity
     */
    class MiAccount implements IAccountAction<IAccountResultCallback> {
        /**
         * Login for MI accounts. It does not use the callback; results come from the UserManager
         * flows it starts.
         */
        @Override
        public void login(Activity context, IAccountResultCallback iAccountResultCallback) {
            // With no account name known, the system login flow is requested. Otherwise
            // UserManager opens its account screen.
            if (TxtUtils.isEmpty(UserManager.getInstance().getAccountName(context))) {
                // The parameter is already typed Activity, so this check fails only when context
                // is null.
                if (context instanceof Activity) {
                    UserManager.getInstance().requestSystemLogin(context, null);
                } else {
                    Log.d(TAG, "create: context not instanceof Activity");
                }
            } else {
                UserManager.getInstance().startAccountActivity(context);
            }
        }

        @Override
        public void checkUserInfo(Context context, IAccountResultCallback iAccountResultCallback) {
            // The type is converted to its integer code, and exeCheckUserInfo stores it with the
            // login and passes it to the callback.
            exeCheckUserInfo(AccountTypeContans.parseType2Int(AccountTypeContans.Type.MI), iAccountResultCallback);
        }

        @Override
        public void logout(Context context, IAccountResultCallback iAccountResultCallback) {

        }
    }


    /**
     * 登录这里的参数 context 只能是 activity
     * */
    class WXAccount implements IAccountAction<IAccountResultCallback> {
        /**
         * Created the first time a successful WX response arrives while the activity is still
         * reachable, and then kept for later logins through this same object.
         */
        private WxData wxData;

        @Override
        public void login(Activity activity, @NonNull IAccountResultCallback iAccountResultCallback) {
            // Weak references let the activity and callback be collected while the WX response or
            // network call is still pending. Every use reads them again and skips them if they are
            // gone.
            WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
            WeakReference<IAccountResultCallback> iAccountResultCallbackWeakReference = new WeakReference<>(iAccountResultCallback);

            // loginWxApp returns false when the WX login could not be started, which is handled
            // after this call. The lambda runs later, when WX returns a response.
            boolean loginWx = WxUtils.getInstance().loginWxApp(activityWeakReference.get(),  (entity) -> {
                Log.d(TAG, "onWxResponse: ");
                // An error code of "0" is the only success case. A null entity or any other code
                // goes to the failure branch.
                if (null != entity && TxtUtils.equals(entity.getErrCode(), "0")) {
                    // 登录成功，拿 code 去换取 token
                    if (wxData == null && activityWeakReference.get() != null) {
                        wxData = new WxData(activityWeakReference.get(), null, activityWeakReference.get().getIntent());
                    }

                    // The token exchange and avatar download block, so they run on an IO task
                    // rather than the thread that delivered the WX response.
                    AsyncTaskUtils.exeIOTask(()->{
                        try {
                            // The one-time code from WX is exchanged for LoginInfo. execute() is
                            // synchronous and throws on network errors, which the catch below
                            // turns into onFailed.
                            Call<LoginInfo> callWxOauthGetToken = CommonApi.get().loginOauthGetToken(AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX), entity.getCode());
                            Response<LoginInfo> res = callWxOauthGetToken.execute();
                            // The response, its body and userInfo must all be present; a missing
                            // part is reported as "user info not obtained" rather than throwing.
                            if (null != res && null != res.body() && null != res.body().userInfo) {
                                // 保存登录过期时间
                                UserManager.getInstance().loginSuccess(String.valueOf( AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX)), res.body().userInfo.token, res.body().userInfo.session, res.body().userInfo.uid);

                                // 保存登录信息
                                UserInfo userInfo = new UserInfo();
                                userInfo.miNick = res.body().userInfo.nickName;
                                userInfo.miUserName = res.body().userInfo.nickName;// 微信昵称这里复用一下
                                userInfo.miID = res.body().userInfo.uid;
                                if (!TxtUtils.isEmpty(res.body().userInfo.headerUrl)) {
                                    // The avatar is downloaded on the same IO thread. The
                                    // try-with-resources closes the stream, and a stream that
                                    // cannot be decoded leaves miIcon null.
                                    try (InputStream headerStream = new URL(res.body().userInfo.headerUrl).openConnection().getInputStream()) {
                                        Bitmap mapImage = BitmapFactory.decodeStream(headerStream);
                                        userInfo.miIcon = mapImage;
                                    }
                                }
                                // Saved before the callback is posted, so a listener that reads
                                // local data sees this user. The user's id also becomes the
                                // LAST_USER entry.
                                SerializeUtils.obj2Serialize(userInfo);// 保存登录信息到本地

                                // Callbacks are posted to the UI handler because this code runs on
                                // the IO task.
                                AsyncTaskUtils.runOnUIHandler(()->{
                                    if (null != iAccountResultCallbackWeakReference.get()){
                                        iAccountResultCallbackWeakReference.get().onLoginSuccess(AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX), userInfo);
                                    }
                                });


                                // 结束页面
                                if (activity != null) {
                                    // Closes the activity that was passed to login once the user
                                    // is saved.
                                    activity.finish();
                                }
                            }else{
                                AsyncTaskUtils.runOnUIHandler(()->{
                                    if (null != iAccountResultCallbackWeakReference.get()){
                                        iAccountResultCallbackWeakReference.get().onFailed(0, AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX), "未获取到用户信息");
                                    }
                                });
                            }

                        }catch (Exception e){
                            // Any exception in the exchange, download or save becomes onFailed
                            // with code 0.
                            e.printStackTrace();
                            AsyncTaskUtils.runOnUIHandler(()->{
                                if (null != iAccountResultCallbackWeakReference.get()){
                                    iAccountResultCallbackWeakReference.get().onFailed(0, AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX), "处理出现异常");
                                }
                            });
                        }
                    });
                } else {
                    // 登录失败
                    if (null != iAccountResultCallbackWeakReference.get()){
                        // Unlike the other paths, this failure is delivered directly on the thread
                        // that received the WX response, not posted through the UI handler.
                        iAccountResultCallbackWeakReference.get().onFailed(0, AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX), "Wx登录失败");
                    }
                }
            });

            // When loginWxApp returns false, the response lambda never runs, so the failure is
            // reported here, posted to the UI handler.
            if (!loginWx) {
                // 未安装微信
                AsyncTaskUtils.runOnUIHandler(()->{
                    if (null != iAccountResultCallbackWeakReference.get()){
                        iAccountResultCallbackWeakReference.get().onFailed(0, AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX), "未安装微信");
                    }
                });
            }

        }

        @Override
        public void checkUserInfo(Context context, IAccountResultCallback iAccountResultCallback) {
             // Same shared refresh as MI, with the WX type code.
             exeCheckUserInfo(AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX), iAccountResultCallback);
        }

        @Override
        public void logout(Context context, IAccountResultCallback iAccountResultCallback) {

        }
    }

    /**
     * 两种账号获取用户信息
     * */
    private void exeCheckUserInfo(int accountType, IAccountResultCallback iAccountResultCallback) {
        // Online, it refreshes the profile from the server using the saved session. Offline, it
        // reports the last locally saved user. Both paths report onLoginSuccess with the same
        // accountType, so an offline success holds cached data only.
        WeakReference<IAccountResultCallback> iAccountResultCallbackWeakReference = new WeakReference<>(iAccountResultCallback);
        AsyncTaskUtils.exeIOTask( ()->{
            try {
                if (NetworkUtils.isNetworkConnected(FrameworkApplication.getAppContext())) {
                    // 有网络就获取新数据
                Call<LoginInfo> checkUserInfo = CommonApi.get().checkUserInfo(UserManager.getInstance().getSavedSession(), "");
                Response<LoginInfo> res = checkUserInfo.execute();
                if (null != res && null != res.body() && null != res.body().userInfo) {
                    // 保存登录信息
                    UserInfo userInfo = new UserInfo();
                    userInfo.miNick = res.body().userInfo.nickName;
                    userInfo.miUserName = res.body().userInfo.nickName;
                    userInfo.miID = res.body().userInfo.uid;
                    if (!TxtUtils.isEmpty(res.body().userInfo.headerUrl)) {
                        try (InputStream headerStream = new URL(res.body().userInfo.headerUrl).openConnection().getInputStream()) {
                            Bitmap mapImage = BitmapFactory.decodeStream(headerStream);
                            userInfo.miIcon = mapImage;
                        }
                    }
                    // Here the profile is saved before loginSuccess, which is the reverse of the
                    // WX login order. Neither step depends on the other.
                    SerializeUtils.obj2Serialize(userInfo);// 保存登录信息到本地
                    // 保存登录过期时间
                    UserManager.getInstance().loginSuccess(String.valueOf(accountType), res.body().userInfo.token, res.body().userInfo.session, res.body().userInfo.uid);

                    AsyncTaskUtils.runOnUIHandler(()->{
                        if (null != iAccountResultCallbackWeakReference.get()){
                            iAccountResultCallbackWeakReference.get().onLoginSuccess(accountType, userInfo);
                        }
                    });
                } else {
                    AsyncTaskUtils.runOnUIHandler(()->{
                        if (null != iAccountResultCallbackWeakReference.get()){
                            iAccountResultCallbackWeakReference.get().onFailed(0, accountType, "未获取到用户信息");
                        }
                    });
                }
            }else{
                // 无网获取本地数据
                UserInfo userInfo = SerializeUtils.serialize2Obj();
                if (null != userInfo) {
                    // Only the id is restored into UserManager. Token and session are not touched
                    // on the offline path.
                    UserManager.getInstance().resetAccount(userInfo.miID);
                    AsyncTaskUtils.runOnUIHandler(()->{
                        if (null != iAccountResultCallbackWeakReference.get()){
                            iAccountResultCallbackWeakReference.get().onLoginSuccess(accountType, userInfo);
                        }
                    });
                } else {
                    AsyncTaskUtils.runOnUIHandler(()->{
                        if (null != iAccountResultCallbackWeakReference.get()){
                            iAccountResultCallbackWeakReference.get().onFailed(0, accountType, "未获取到用户信息");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Every failure here uses code 0, so a caller can tell failures apart only by the
            // message text.
            e.printStackTrace();
            AsyncTaskUtils.runOnUIHandler(()->{
                if (null != iAccountResultCallbackWeakReference.get()){
                    iAccountResultCallbackWeakReference.get().onFailed(0, accountType, "处理出现异常");
                }
            });
        }
       });
    }


    /**
     * Delivered on the UI thread except for the direct WX failure above. Every onFailed call in
     * this class passes code 0.
     */
    public interface IAccountResultCallback {
        void onLoginSuccess(int accountType, UserInfo userInfo); // 登录成功回调的结果 accountType 详情参考 AccountTypeContans

        void onFailed(int code, int accountType, String msg);
    }

}
