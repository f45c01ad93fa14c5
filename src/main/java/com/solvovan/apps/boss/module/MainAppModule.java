/*
 * Creates the account, payment and product managers and the HTTP services behind them. The
 * constructor builds a single OkHttp client. Each provides method wraps an anonymous service whose
 * methods append URL-encoded query parameters to AppConfigModule.API_BASE_URL and enqueue the
 * request on that client, so results reach the caller's okhttp Callback asynchronously. Every
 * request that has a user id parameter sends the AGREED_USER_ID constant there. All requests are
 * GETs except dopay, which posts a JSON body, and getSignature, which posts Base64 text.
 */
package com.solvovan.apps.boss.module;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvovan.apps.boss.account.UserAccountManager;
import com.solvovan.apps.boss.account.UserAccountManagerBuilder;
import com.solvovan.apps.boss.account.oauth.AccountService;
import com.solvovan.apps.boss.appconfig.AppConfigModule;
import com.solvovan.apps.boss.payment.PaymentManager;
import com.solvovan.apps.boss.payment.PaymentService;
import com.solvovan.apps.boss.product.ProductManager;
import com.solvovan.apps.boss.product.ProductService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * MainApplication 相关的依赖注入逻辑
 */
public class MainAppModule {

    private static final String TAG = MainAppModule.class.getSimpleName();

    /**
     * One client per module instance, shared by every service this module creates, so they also
     * share its cache and connections.
     */
    private final OkHttpClient defaultHttpClient;

    private final Context mAppContext;

    /**
     * The context locates the response cache directory and is later handed to the account manager
     * builder.
     */
    public MainAppModule(final Context context) {
        mAppContext = context;
        defaultHttpClient = DataModule.provideOkHttpClient(mAppContext);
    }

    /**
     * Each call builds a new AccountService and UserAccountManager; nothing is kept between calls.
     */
    public UserAccountManager providesAccountManager() {

        final AccountService accountService = new AccountService() {

            @Override
            public void loginByCredential(String channel, String code, Callback callback) {
                // Worked example: channel "a b" and code "x&y" give
                // <base>/user/login?channel=a+b&code=x%26y, since URLEncoder turns spaces into +
                // and escapes &.
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/user/login?channel=" + encodeString(channel) + "&code=" + encodeString(code);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                // enqueue returns at once; the callback later receives either the response or the
                // I/O failure.
                defaultHttpClient.newCall(request).enqueue(callback);
            }

            @Override
            public void loginBySenderUser(String sender, String channel, String uid, String token, Callback callback) {
                // The uid query value is the AGREED_USER_ID constant. It is inserted unencoded
                // because it holds only letters and an underscore, which URLEncoder leaves
                // unchanged.
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/user/login2?channel=" + encodeString(channel) + "&sender=" + encodeString(sender) + "&uid=" + AGREED_USER_ID + "&token=" + encodeString(token);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }

            @Override
            public void loginByAccessToken(String uid, String serviceToken, Callback callback) {
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/user/verify_token?uid=" + AGREED_USER_ID + "&token=" + encodeString(serviceToken);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }

            @Override
            public void getAssets(String uid, String serviceToken, Callback callback) {
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/user/list_assets?uid=" + AGREED_USER_ID + "&token=" + encodeString(serviceToken);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }
        };

        UserAccountManagerBuilder builder = new UserAccountManagerBuilder();

        return builder.setType(0)
                .setAppContext(mAppContext)
                .setApiClient(accountService)
                .setAppId(AppConfigModule.APP_ID)
                .setApiBaseUrl(AppConfigModule.API_BASE_URL)
                .setRedirectUrl(AppConfigModule.OAUTH_REDIRECT_URL)
                .build();
    }

    /**
     * Content type of the dopay body; TEXT below types the Base64 body of getSignature.
     */
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType TEXT
            = MediaType.parse("text/plain; charset=utf-8");

    private static final String AGREED_USER_ID = "Partner_user";

    public PaymentManager providesPaymentManager() {

        final PaymentService paymentService = new PaymentService() {
            @Override
            public void dopay(String sender, String uid, String token, String msgid, String requestBody, String sign, Callback callback) {
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/pay/dopay?sender=" + encodeString(sender) + "&uid=" + AGREED_USER_ID + "&token=" + encodeString(token)
                        + "&msgId=" + encodeString(msgid) + "&sign=" + encodeString(sign);
                // requestBody must be JSON object text; any other input makes parsing throw on the
                // caller's thread before a request is sent. Re-serialising also compacts it, so {
                // "a" : 1 } is posted as {"a":1}.
                JsonObject result = new JsonParser().parse(requestBody).getAsJsonObject();
                RequestBody body = RequestBody.create(JSON, result.toString());
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .post(body)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }

            @Override
            public void complete(String sender, String uid, String token, String orderId, Callback callback) {
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/pay/complete?sender=" + encodeString(sender) + "&uid=" + AGREED_USER_ID + "&token=" + encodeString(token) + "&orderId=" + encodeString(orderId);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }

            @Override
            public void getOrderStatus(String sender, String uid, String token, String orderId, String sign, Callback callback) {
                // Status and history requests carry the caller's sign as an encoded query value
                // and send no body.
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/pay/order/status?sender=" + encodeString(sender) + "&uid=" + AGREED_USER_ID + "&token=" + encodeString(token) + "&orderId=" + encodeString(orderId) + "&sign=" + encodeString(sign);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }

            @Override
            public void getOrderHistory(String sender, String uid, String token, String sign, Callback callback) {
                String apiUrl = AppConfigModule.API_BASE_URL +
                        "/pay/order/history?sender=" + encodeString(sender) + "&uid=" + AGREED_USER_ID + "&token=" + encodeString(token) + "&sign=" + encodeString(sign);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }

            @Override
            public void getSignature(String uid, String token, String requestBody, Callback callback) {
                String apiUrl = AppConfigModule.API_BASE_URL + "/pay/getSignature?uid=" + AGREED_USER_ID + "&token=" + encodeString(token);
                // getBytes uses the platform default charset, and Base64.DEFAULT breaks lines
                // every 76 characters and ends with a newline, so "abc" is sent as YWJj followed
                // by a newline.
                String content = Base64.encodeToString(requestBody.getBytes(), Base64.DEFAULT);
                RequestBody body = RequestBody.create(TEXT, content);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .post(body)
                        .build();
                defaultHttpClient.newCall(request).enqueue(callback);
            }
        };

        // The manager receives only the service; the HTTP client stays inside this module.
        return new PaymentManager(paymentService);
    }

    public ProductManager providesProductManager() {

        final ProductService productService = new ProductService() {
            @Override
            public void getProduct(String sender, String userId, String token, String productId, Callback cb) {
                // Product endpoints name the id key user_id rather than uid, but its value is
                // still the AGREED_USER_ID constant.
                String apiUrl = AppConfigModule.API_BASE_URL + "/products/strategy/generate?sender=" + encodeString(sender) + "&user_id=" + AGREED_USER_ID + "&token=" + encodeString(token) + "&product_id=" + encodeString(productId);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(cb);
            }

            @Override
            public void getProducts(String sender, String userId, String token, String[] productId, Callback cb) {
                // Repeats the product_id key once per id: ["1", "2"] appends
                // &product_id=1&product_id=2, and an empty array adds none. The array itself must
                // not be null.
                StringBuilder sb = new StringBuilder();
                for (int i = 0, len = productId.length; i < len; i++) {
                    sb.append("&product_id=").append(encodeString(productId[i]));
                }
                String apiUrl = AppConfigModule.API_BASE_URL + "/products/strategy/generate_multi?sender=" + encodeString(sender) + "&token=" + encodeString(token) + "&user_id=" + AGREED_USER_ID + sb.toString();
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(apiUrl)
                        .build();
                defaultHttpClient.newCall(request).enqueue(cb);
            }
        };

        return new ProductManager(productService);
    }

    /**
     * URL-encodes a query value as UTF-8; for instance "a/b" becomes "a%2Fb". Every Java platform
     * must support UTF-8, so the catch is not expected to run; if it did, the value would be sent
     * as an empty string.
     */
    private String encodeString(String str) {
        String result = "";
        try {
            result = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
