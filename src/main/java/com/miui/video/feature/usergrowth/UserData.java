/*
 * Requests the user's account data through CoreApi.getUserBind, either as a plain fetch or as a
 * bind carrying a name and phone number, and passes the outcome to the activity listener. A bind
 * first checks its input, then starts a login through WxUtils; the code returned by that login is
 * sent with bindType 1. Accepted responses are stored in mUserEntity and in CEntitys. Rejections
 * and failures instead deliver a new UserEntity holding the entered name and phone number.
 */
package com.miui.video.feature.usergrowth;

import android.content.Context;
import android.content.Intent;

import com.miui.video.core.CBaseData;
import com.miui.video.core.CEntitys;
import com.miui.video.core.R;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.shareutils.wxapi.IWxListener;
import com.miui.video.shareutils.wxapi.WxEntity;
import com.miui.video.shareutils.wxapi.WxUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserData extends CBaseData {
    private UserEntity mUserEntity;

    public UserData(Context context, IActivityListener listener, Intent intent) {
        super(context, listener, intent);
    }

    /**
     * Passed to onUIRefresh so the activity can tell a fetch result from a bind result.
     */
    public interface IUserAction {
        String KEY_GET_USER_INFO = "KEY_GET_USER_INFO";
        String KEY_BIND_USER = "KEY_BIND_USER";
    }

    /**
     * Needs no login: sends type 0 with empty name and phone fields and a null code.
     */
    public boolean runGetUserInfo() {
        return runBindUser(0, null, null, null);
    }

    /**
     * Returns only whether the login was started; the bind result arrives later through the
     * activity listener. A name is required, while the phone number may be empty.
     */
    public boolean runBindUser(String name, String tel) {
        boolean isSuccess = false;
        if (TxtUtils.isEmpty(name)) {
            ToastUtils.getInstance().showToast(R.string.t_name_empty);
        } else if (!TxtUtils.isEmpty(tel) && !tel.matches("(^(\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})")) {
            ToastUtils.getInstance().showToast(R.string.t_tel_wrong);
        } else {
            Context context = getContext();
            if (context != null) {
                isSuccess = WxUtils.getInstance().loginWxApp(context, new IWxListener() {
                    @Override
                    public void onWxResponse(WxEntity entity) {
                        runBindUser(1, name, tel, entity.getCode());
                    }
                });
            }
        }
        return isSuccess;
    }

    // bindType 0 only fetches the user info, 1 binds the user with name and tel
    private boolean runBindUser(final int bindType, final String name, final String tel, final String code) {
        // Null input becomes an empty string, so the request always carries both fields; other
        // values are sent as Base64 of their default-charset bytes.
        String nameEnc = name == null ? "" : CipherUtils.encodeBase64(name.getBytes());
        String telEnc = tel == null ? "" : CipherUtils.encodeBase64(tel.getBytes());
        CoreApi.get().getUserBind(bindType, nameEnc, telEnc, code).enqueue(new Callback<UserEntity>() {
            @Override
            public void onResponse(Call<UserEntity> call, Response<UserEntity> response) {
                LogUtils.d("TAG_WX_LOGIN", "getUserBind", "onResponse");
                // Only a body whose result is 1 counts as accepted and replaces the cached user.
                if (response.body() != null && response.body().getResult() == 1) {
                    mUserEntity = response.body();
                    CEntitys.setUserEntity(mUserEntity);
                    onListener(mUserEntity);
                } else {
                    // The listener still receives the entered name and phone number, plus the
                    // server message when a body came back.
                    UserEntity tmp = new UserEntity();
                    if (response.body() != null) {
                        tmp.setMsg(response.body().getMsg());
                    }
                    tmp.setName(name);
                    tmp.setTel(tel);
                    onListener(tmp);
                }
            }

            @Override
            public void onFailure(Call<UserEntity> call, Throwable t) {
                // A transport failure is reported like a rejection, but without a message.
                LogUtils.d("TAG_WX_LOGIN", "getUserBind", "onFailure");
                UserEntity tmp = new UserEntity();
                tmp.setName(name);
                tmp.setTel(tel);
                onListener(tmp);
            }

            private void onListener(UserEntity tmp) {
                IActivityListener listener = getActivityListener();
                if (null != listener) {
                    listener.onUIRefresh(bindType == 0 ? IUserAction.KEY_GET_USER_INFO : IUserAction.KEY_BIND_USER, 0, tmp);
                }
            }
        });
        // Always true, because the outcome is only known later in the callbacks.
        return true;
    }

    public UserEntity getUserEntity() {
        return mUserEntity;
    }
}
