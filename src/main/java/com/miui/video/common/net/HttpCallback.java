/*
 * Base Retrofit callback that reduces every outcome to onSuccess or to onFail with an
 * HttpException that carries an error type. HTTP-success responses pass through
 * handleBizException, which requires a ResponseEntity body and treats any result other than 1 as
 * an error. Results 1001 to 1003 also mark the session expired, and those session errors are
 * retried once by enqueueing a clone with this same callback. HTTP error codes and transport
 * failures are mapped to client, server, cancel, timeout or network types, and a non-empty message
 * is toasted before onFail. Nothing is delivered once the held context has been collected.
 */
package com.miui.video.common.net;

import android.content.Context;
import android.widget.Toast;

import com.miui.video.common.account.UserManager;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.utils.TxtUtils;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<T> implements Callback<T> {

    /**
     * Held weakly so the callback does not keep an Activity alive. Once the Activity is collected,
     * every result is dropped without calling onSuccess or onFail.
     */
    protected WeakReference<Context> mContext;
    /**
     * Shared across the retry because the same instance is enqueued again, which limits session
     * retries to one.
     */
    private int retryTimes = 0;

    public HttpCallback(Context context) {
        mContext = new WeakReference<>(context);
    }

    public HttpCallback() {
        // Falls back to the application context from FrameworkConfig.
        this(FrameworkConfig.getInstance().getAppContext());
    }

    /**
     * request is success
     *
     * @param call
     * @param response
     */
    protected abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * request is fail
     *
     * @param call
     * @param exception
     */
    protected abstract void onFail(Call<T> call, HttpException exception);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        Context context = mContext.get();

        if (context != null) {

            if (response.isSuccessful()) {

                try {
                    // Throws for a body that is not a ResponseEntity or has a result other than 1,
                    // so onSuccess only sees result 1.
                    handleBizException(response, context, call);

                    onSuccess(call, response);

                } catch (HttpException e) {

                    // For example, a first response with result 1001 has retryTimes 0, so the
                    // count becomes 1 and a clone is enqueued. If the retry returns 1001 again,
                    // the check fails and onFail is called directly. No toast is shown here,
                    // because handleBizException already toasted the server message.
                    if (retryTimes < 1
                            && (e.getErrorType() == HttpException.ERROR_SESSION_EXPIRE
                            || e.getErrorType() == HttpException.ERROR_SESSION_ANONYMOUS
                            || e.getErrorType() == HttpException.ERROR_SEESION_INVALID)) {
                        retryTimes++;
                        // clone() is needed because a Retrofit Call can be executed only once.
                        call.clone().enqueue(this);

                    } else {
                        onFail(call, e);
                    }
                }

            } else {


                // isSuccessful() was false, so codes from 400 to 499 count as client errors, 500
                // and above as server errors, and anything else (1xx or 3xx) as unknown. Empty
                // messages mean no toast is shown.
                if (response.code() < 500 && response.code() >= 400) {
                    handleFailure(call, new HttpException(HttpException.ERROR_CLIENT, ""), context);
                } else if (response.code() >= 500) {
                    handleFailure(call, new HttpException(HttpException.ERROR_SERVER, ""), context);
                } else {
                    handleFailure(call, new HttpException(HttpException.ERROR_UNKNOWN, ""), context);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {

        Context context = mContext.get();

        if (context != null) {

            // HttpInterceptor rethrows transport failures as an HttpException with the original
            // cause attached, and here it is retyped from that cause. Cancellation is checked
            // first, so a cancelled call reports a cancel even if it also timed out.
            if (throwable instanceof HttpException) {

                HttpException exception = (HttpException) throwable;

                if (call.isCanceled()) {
                    exception.setErrorType(HttpException.ERROR_REQUEST_CANCEL);
                } else if (exception.getThrowable() instanceof SocketTimeoutException) {
                    exception.setErrorType(HttpException.ERROR_TIMEOUT);
                    exception.setErrorMsg("");
                } else {
                    exception.setErrorType(HttpException.ERROR_NETWORK);
                    exception.setErrorMsg("");
                }
                handleFailure(call, exception, context);


            } else if (call.isCanceled()) {
                handleFailure(call, new HttpException(HttpException.ERROR_REQUEST_CANCEL, ""), context);
            } else if (throwable instanceof SocketTimeoutException) {
                handleFailure(call, new HttpException(HttpException.ERROR_TIMEOUT, ""), context);
            } else {
                handleFailure(call, new HttpException(HttpException.ERROR_NETWORK, ""), context);
            }

            throwable.printStackTrace();
        }
    }

    /**
     * A toast appears only for a non-empty message; onFail is called either way.
     */
    private void handleFailure(Call<T> call, HttpException exception, Context context) {
        if (!TxtUtils.isEmpty(exception.getErrorMsg())) {
            Toast.makeText(context, exception.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
        onFail(call, exception);
    }

    /**
     * Subclasses may override this to accept response bodies of other shapes.
     */
    protected void handleBizException(Response<T> response, Context context, Call<T> call) throws HttpException {
        if (!(response.body() instanceof ResponseEntity)) {
            throw new HttpException(HttpException.ERROR_INNER, "类定义错误, 是否继承了ResponseEntity ?");
        }
        ResponseEntity baseEntity = (ResponseEntity) response.body();

        if (baseEntity.getResult() != 1
        ) {
            if (!TxtUtils.isEmpty(baseEntity.getMsg())) {
                Toast.makeText(context, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Each session code records the request URL, without its query, in UserManager's
            // expiry mark and maps to its own error type, which onResponse retries once.
            if (baseEntity.getResult() == 1001) {
                UserManager.getInstance().markSessionExpired("session expire " + getUrlWithoutQueryParam(call));
                throw new HttpException(HttpException.ERROR_SESSION_EXPIRE, baseEntity.getMsg());
            } else if (baseEntity.getResult() == 1002) {
                UserManager.getInstance().markSessionExpired("session anonymous " + getUrlWithoutQueryParam(call));
                throw new HttpException(HttpException.ERROR_SESSION_ANONYMOUS, baseEntity.getMsg());
            } else if (baseEntity.getResult() == 1003) {
                UserManager.getInstance().markSessionExpired("session invalid " + getUrlWithoutQueryParam(call));
                throw new HttpException(HttpException.ERROR_SEESION_INVALID, baseEntity.getMsg());
            } else {
                throw new HttpException(HttpException.ERROR_BIZ, baseEntity.getMsg());
            }
        }
    }

    private String getUrlWithoutQueryParam(Call call) {
        String urlWithoutQuery = "";
        try {
            urlWithoutQuery = call.request().url().toString().split("\\?")[0];
        } catch (Throwable e) {
        }
        return urlWithoutQuery;
    }


}
