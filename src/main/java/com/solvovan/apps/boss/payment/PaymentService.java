/*
 * Each call reports through an OkHttp Callback instead of returning a value. Every call takes the
 * user's id and token, and all but getSignature also name the sender. dopay, getOrderStatus and
 * getOrderHistory also carry a sign.
 */
package com.solvovan.apps.boss.payment;

import okhttp3.Callback;

/**
 * The boss server's payment calls (made in MainAppModule).
 */
public interface PaymentService {
    void dopay(String sender, String uid, String token, String msgid, String requestBody, String sign, Callback callback);

    void complete(String sender, String uid, String token, String orderId, Callback callback);

    void getOrderStatus(String sender, String uid, String token, String orderId, String sign, Callback callback);

    void getOrderHistory(String sender, String uid, String token, String sign, Callback callback);

    void getSignature(String uid, String token, String requestBody, Callback callback);
}
