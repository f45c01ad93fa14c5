/*
 * Contract for account services: several login variants, logout, reading the current user, asset
 * queries answered through UserAssetsCallback, and listeners notified of account changes.
 */
package com.solvovan.apps.boss.account;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface UserAccountManager {

    //登录
    void login(@NonNull Activity activity, UserAccountCallback callback);

    void login(UserAccountCallback callback);

    /**
     * Direct credential login; the expected format of digest and countryCode is left to
     * implementations.
     */
    void login(String account, String password, String digest, String countryCode, UserAccountCallback callback);

    //登出
    void logout(UserAccountCallback callback);

    void logout(boolean clearSession, UserAccountCallback callback);

    //当前用户信息
    UserAccount user();

    //添加账户更新回调
    void addOnAccountUpdatedListener(@NonNull UserAccountUpdateListener l);
    //移除账户更新回调
    void removeOnAccountUpdatedListener(@NonNull UserAccountUpdateListener l);

    void getAsset(UserAssetsCallback callback);

    /**
     * Variant that names the service and method to query, unlike the single-argument form.
     */
    void getAsset(String service, String method, UserAssetsCallback callback);
}
