/*
 * Wraps the payment web service calls (create payment, confirm order, order status, order history,
 * signature) and a single-sign-on login, turning each asynchronous HTTP reply into a typed
 * callback on the main thread. Each request method checks uid and security, hands an OkHttp
 * Callback to PaymentService, reads and closes the response in the background, parses it with
 * Gson, and posts at most one outcome through mHandler. pay chains into payComplete when the
 * server reports nothing left to pay. A reply is dropped unless mState still equals the value
 * captured when its request began.
 */
package com.solvovan.apps.boss.payment;

import com.miui.video.common.data.VideoDataORM;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.solvovan.apps.boss.account.passport.SSOManager;
import com.solvovan.apps.boss.util.Utils;
import com.xiaomi.accountsdk.utils.EasyMap;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PaymentManager {

	private static final String TAG = PaymentManager.class.getSimpleName();

	private PaymentService mPaymentService;

	/**
	 * Token captured by every request and compared when its reply arrives; a reply whose captured
	 * token differs from the current value is ignored without any callback. Within this class it
	 * is assigned only in the constructor.
	 */
	private String mState;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread even though OkHttp
	 * delivers replies on a background thread.
	 */
	private Handler mHandler;

	/**
	 * Success value of the errCode field inside the JSON body, checked apart from the HTTP status
	 * that isSuccessful covers.
	 */
	private static final long ERROR_OK = 200;

    public PaymentManager(PaymentService paymentService) {
		mPaymentService = paymentService;
        mState = generateFlag();
		mHandler = new Handler(Looper.getMainLooper());
    }

	/**
	 * Reads the whole body as a string and closes both body and response, so callers must not
	 * touch the response afterwards; a read IOException yields null, which pay and payComplete
	 * report as 9002.
	 */
	private String getBody(Response response) {
		String body = null;
		try {
			body = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		response.body().close();
		response.close();
		return body;
	}

	/**
	 * A malformed body gives null, which the callers report as 9003.
	 */
	private static <T> T fromJson(Gson gson, String body, Class<T> type) {
		try {
			return gson.fromJson(body, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public void pay(final String payType, final String uid, final String security, String activityId, final String amount, final String talentId, final PaymentCallback callback) {
		// Captured before any other work so the reply can be matched against mState later.
		final String savedFlag = mState;

		// Missing credentials fail at once with 9004 on the caller's thread, before any network
		// call is made.
		if (Utils.isEmpty(uid) || Utils.isEmpty(security)) {
			if (callback != null) {
				callback.onError(9004);
			}
			return;
		}

		mPaymentService.dopay(payType, uid, security, activityId, amount, talentId, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// No HTTP reply at all (connection or I/O failure) maps to 9001.
				if (TextUtils.equals(savedFlag, mState)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								callback.onError(9001);
							}
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (savedFlag.equals(mState)) {
					if (response.isSuccessful()) {
						Gson gson = new Gson();
						// The body is consumed and the response closed here; empty text becomes
						// 9002, kept apart from text that fails to parse (9003).
						String body = getBody(response);
						if (TextUtils.isEmpty(body)) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										callback.onError(9002);
									}
								}
							});
							return;
						}
						// Parsing runs on the network thread; only the finished result object
						// crosses to the main thread.
						final PaymentResponse result = fromJson(gson, body, PaymentResponse.class);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Example: errCode 200 with payment "150" goes to onPay for the
								// client to collect; payment "0" skips onPay and calls payComplete
								// with the server's orderid, whose outcome then arrives as
								// onSuccess or onError on this same callback.
								if (result != null && result.errCode == ERROR_OK) {
									if (Integer.valueOf(result.payment) > 0) {
										if (callback != null) {
											callback.onPay(result);
										}
									} else {
										// nothing left to pay, confirm the order directly
										payComplete(payType, uid, security, result.orderid, callback);
									}
								} else {
									if (callback != null) {
										// The body parsed but is not OK, so the server's own
										// errCode is passed through; callers can therefore receive
										// codes other than the 900x values.
										callback.onError(result == null ? 9003 : result.errCode);
									}
								}
							}
						});
					} else {
						// Non-2xx status: the body is never read, so the response is closed
						// explicitly and 9001 is reported, the same code as a network failure.
						response.close();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onError(9001);
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Confirms an order by id, either when called directly or from pay when nothing is left to
	 * pay, in which case it starts on the main thread with the callback pay received. On success
	 * the callback gets the orderId passed in here, not a value read from the reply.
	 */
	public void payComplete(final String payType, String uid, String security, final String orderId, final PaymentCallback callback) {
		final String savedFlag = mState;

		if (Utils.isEmpty(uid) || Utils.isEmpty(security)) {
			if (callback != null) {
				callback.onError(9004);
			}
			return;
		}

		mPaymentService.complete(payType, uid, security, orderId, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (TextUtils.equals(savedFlag, mState)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								callback.onError(9001);
							}
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (TextUtils.equals(savedFlag, mState)) {
					if (response.isSuccessful()) {
						Gson gson = new Gson();
						String body = getBody(response);
						if (TextUtils.isEmpty(body)) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										callback.onError(9002);
									}
								}
							});
							return;
						}
						final PaymentCompleteResponse res = fromJson(gson, body, PaymentCompleteResponse.class);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (res != null && res.errCode == ERROR_OK) {
									if (callback != null) {
										callback.onSuccess(orderId);
									}
								} else {
									if (callback != null) {
										callback.onError(res == null ? 9003 : res.errCode);
									}
								}
							}
						});
					} else {
						response.close();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onError(9001);
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Unlike pay, missing credentials return without invoking the callback at all.
	 */
	public void getOrderStatus(String payType, String uid, String security, String orderId, String amount, final OrderStatusCallback callback) {
		final String savedFlag = mState;

		if (Utils.isEmpty(uid) || Utils.isEmpty(security)) {
			return;
		}

		mPaymentService.getOrderStatus(payType, uid, security, orderId, amount, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (TextUtils.equals(savedFlag, mState)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								callback.onError(9001);
							}
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (savedFlag.equals(mState)) {
					if (response.isSuccessful()) {
						Gson gson = new Gson();
						String body = getBody(response);
						// There is no empty-body check here, so a null or empty body yields no
						// object and is reported as 9003 rather than 9002.
						final OrderStatusResponse result = fromJson(gson, body, OrderStatusResponse.class);
						if (result != null && result.errCode == ERROR_OK) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										// orders is handed over as the raw JsonArray; reading its
										// entries is left to the callback.
										callback.onSuccess(result.orders);
									}
								}
							});
						} else {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										callback.onError(result == null ? 9003 : result.errCode);
									}
								}
							});
						}
					} else {
						response.close();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onError(9001);
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Same flow and error mapping as getOrderStatus, but keyed by activityId instead of orderId
	 * and amount, and parsed into the same OrderStatusResponse type.
	 */
	public void getOrderHistory(String payType, String uid, String security, String activityId, final OrderStatusCallback callback) {
		final String savedFlag = mState;

		if (Utils.isEmpty(uid) || Utils.isEmpty(security)) {
			return;
		}

		mPaymentService.getOrderHistory(payType, uid, security, activityId, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (TextUtils.equals(savedFlag, mState)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								callback.onError(9001);
							}
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (savedFlag.equals(mState)) {
					if (response.isSuccessful()) {
						Gson gson = new Gson();
						String body = getBody(response);
						final OrderStatusResponse result = fromJson(gson, body, OrderStatusResponse.class);
						if (result != null && result.errCode == ERROR_OK) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										callback.onSuccess(result.orders);
									}
								}
							});
						} else {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										callback.onError(result == null ? 9003 : result.errCode);
									}
								}
							});
						}
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onError(9001);
								}
							}
						});
						response.close();
					}
				}
			}
		});
	}

	/**
	 * Fetches a signature string for activityId; missing credentials return silently, and errors
	 * follow the same 9001, 9003 or server-code mapping as getOrderStatus.
	 */
	public void getSignature(String uid, String security, String activityId, final SignCallback callback) {
		final String savedFlag = mState;

		if (Utils.isEmpty(uid) || Utils.isEmpty(security)) {
			return;
		}

		mPaymentService.getSignature(uid, security, activityId, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (TextUtils.equals(savedFlag, mState)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								callback.onError(9001);
							}
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (savedFlag.equals(mState)) {
					if (response.isSuccessful()) {
						Gson gson = new Gson();
						String body = getBody(response);
						final SignatureResponse result = fromJson(gson, body, SignatureResponse.class);
						if (result != null && result.errCode == ERROR_OK) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										callback.onSuccess(result.sign);
									}
								}
							});
						} else {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (callback != null) {
										callback.onError(result == null ? 9003 : result.errCode);
									}
								}
							});
						}
					} else {
						response.close();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onError(9001);
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Runs a single-sign-on login through SSOManager under the service name "duoshou", building
	 * the endpoint from the stored login_url setting (with a built-in default) plus user/sso_login
	 * and sending activityId as a parameter. No mState check is made here; both outcomes are
	 * posted to the main thread and the SSO error code is forwarded unchanged.
	 */
	public void getDuoshouSecurity(Context context, String activityId, final DuoshouResponse callback) {
		EasyMap<String, String> parmas = new EasyMap<String, String>().easyPut("activityId", activityId);
		SSOManager.getInstance(context).ssoLogin(null, "duoshou", VideoDataORM.getSettingStringValue(context, "login_url", "https://login.example/") + "user/sso_login", parmas, new SSOManager.SSOLoginCallback() {

			@Override
			public void onSuccess(final String userId, final String security) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onSuccess(userId, security);
						}
					}
				});
			}

			@Override
			public void onFailure(final int errorCode) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onError(errorCode);
						}
					}
				});
			}
		});
	}

	/**
	 * Outcome of pay and payComplete: onPay when the client still has an amount to collect,
	 * onSuccess once an order is confirmed, onError with a 900x code or a server errCode.
	 */
	public interface PaymentCallback {
		void onError(int errorCode);
		void onPay(PaymentResponse result);
		void onSuccess(String orderId);
	}

	public interface OrderStatusCallback {
		void onError(int errorCode);
		void onSuccess(JsonArray orders);
	}

	public interface SignCallback {
		void onError(int errorCode);
		void onSuccess(String sign);
	}

	public interface DuoshouResponse {
		void onError(int errorCode);
		void onSuccess(String uid, String security);
	}

    /**
     * Random long seeded from uptime, returned as a decimal string; two managers created in the
     * same millisecond of uptime get the same value.
     */
    private String generateFlag() {
        return String.valueOf(new Random(SystemClock.uptimeMillis()).nextLong());
    }
}
