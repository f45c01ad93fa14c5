/*
 * Checks the request, picks the single or the multi server call, and turns the OkHttp reply into a
 * JsonArray or an error code. Once the request has gone out, every outcome is posted through a
 * Handler on the main looper, whichever thread the Callback runs on. Only the input check (9004)
 * calls back directly on the caller's thread. Each branch of onResponse returns after reporting,
 * so the callback hears exactly one outcome per request.
 */
package com.solvovan.apps.boss.product;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fetches the price strategies of one or more products. One id asks /products/strategy/generate,
 * whose reply is one product object ({"err_code", "product", "strategies"}); several ids ask
 * generate_multi, whose reply lists such objects under "data". Either way the callback gets an
 * array, on the main thread. Errors: 9001 network, 9002 empty body, 9003 unreadable body, else the
 * server's err_code.
 */
public class ProductManager {
    /**
     * The server's success value of err_code. Any other value is passed to the callback as the
     * error.
     */
    private static final int ERROR_OK = 200;

    private final ProductService mProductService;
    private final Handler mHandler;

    public ProductManager(ProductService productService) {
        mProductService = productService;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void getProduct(String sender, String uid, String token, String[] products, final ProductCallback callback) {
        // A missing uid or token, or no product ids, is rejected before any request and gives
        // 9004. This error is delivered directly on the calling thread rather than posted.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || products == null || products.length == 0) {
            if (callback != null) {
                callback.onFailure(9004);
            }
            return;
        }
        Callback cb = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, 9001);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx HTTP status is reported like a network failure, 9001. The response is
                // closed first because its body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    postFailure(callback, 9001);
                    return;
                }
                String body = null;
                try {
                    // Reading the body can throw IOException. In that case body stays null and
                    // falls to the 9002 empty case below, and the finally block closes the
                    // response either way.
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                if (TextUtils.isEmpty(body)) {
                    postFailure(callback, 9002);
                    return;
                }
                final JsonObject root;
                try {
                    root = new JsonParser().parse(body).getAsJsonObject();
                } catch (Exception e) {
                    postFailure(callback, 9003);
                    return;
                }
                // A missing err_code counts as unreadable, 9003. A code that is present must equal
                // 200, so for example err_code 401 reaches the callback as 401.
                int errCode = root.has("err_code") ? root.get("err_code").getAsInt() : 9003;
                if (errCode != ERROR_OK) {
                    postFailure(callback, errCode);
                    return;
                }
                final JsonArray array;
                JsonElement data = root.get("data");
                // Multi replies carry their products under "data". Otherwise the root is the
                // single product itself and is wrapped, so both paths hand the callback an array:
                // {"err_code":200,"product":...} becomes a one-element array.
                if (data != null && data.isJsonArray()) {
                    array = data.getAsJsonArray();
                } else {
                    array = new JsonArray();
                    array.add(root);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(array);
                        }
                    }
                });
            }
        };
        // One id uses the single-product call with products[0], and two or more ids use the multi
        // call with the whole array.
        if (products.length == 1) {
            mProductService.getProduct(sender, uid, token, products[0], cb);
        } else {
            mProductService.getProducts(sender, uid, token, products, cb);
        }
    }

    /**
     * Posts the failure so it reaches the callback on the main thread. A null callback is
     * tolerated here, just as on the success path.
     */
    private void postFailure(final ProductCallback callback, final int errCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(errCode);
                }
            }
        });
    }

    public interface ProductCallback {
        void onSuccess(JsonArray response);

        void onFailure(int errCode);
    }
}
