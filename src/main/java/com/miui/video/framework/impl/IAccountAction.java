package com.miui.video.framework.impl;

import android.app.Activity;
import android.content.Context;

/**
 * One account type's login, user info check and logout, reporting to a callback of type T.
 */
public interface IAccountAction<T> {
    void login(Activity activity, T callback);

    void checkUserInfo(Context context, T callback);

    void logout(Context context, T callback);
}
