package com.solvovan.apps.boss.product;

import okhttp3.Callback;

/**
 * The boss server's product calls (made in MainAppModule).
 */
public interface ProductService {
    void getProduct(String sender, String userId, String token, String productId, Callback cb);

    void getProducts(String sender, String userId, String token, String[] productId, Callback cb);
}
