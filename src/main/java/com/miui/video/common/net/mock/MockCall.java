/*
 * Wraps a Retrofit call so that when the supplied getter has a mock body for the request, that
 * body is returned instead of going to the network. execute and enqueue both try getMockResponse
 * first and run the wrapped call only when it yields null. The mock body becomes a synthetic 200
 * OK response, which is turned into a typed Retrofit response by invoking the wrapped call's own
 * parseResponse method through reflection. Every other Call method delegates to the wrapped call.
 */
package com.miui.video.common.net.mock;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MockCall<T> implements Call<T> {
    /**
     * The real call; its request is what the mock lookup receives, and it answers isExecuted,
     * cancel and isCanceled even when a mock supplied the result.
     */
    private Call<T> mOkHttpCall;
    /**
     * Callbacks for real results are posted through it; execute never uses it.
     */
    private Executor mExecutor;
    private IMockResponseGetter mMockResponseGetter;
    /**
     * Takes a raw Call, so the type argument is unchecked here.
     */
    public MockCall(Call call, Executor executor, IMockResponseGetter mockResponseGetter) {
        mOkHttpCall = call;
        mExecutor = executor;
        mMockResponseGetter = mockResponseGetter;
    }

    @Override
    public Response<T> execute() throws IOException {
        //优先获取模拟的数据
        Response<T> response = getMockResponse();
        if (response == null) {
            // Blocking network call, reached when there is no mock body or reflective parsing
            // failed.
            response = mOkHttpCall.execute();
        }
        return response;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        //优先获取模拟的数据
        Response<T> response = getMockResponse();
        // On a mock hit the callback runs synchronously inside enqueue, on the caller's thread,
        // and receives this wrapper as the call.
        if (response == null) {
            // Results of the wrapped call are re-posted through mExecutor, and the user callback
            // is handed mOkHttpCall rather than this wrapper.
            mOkHttpCall.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(mOkHttpCall, response);
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(mOkHttpCall, t);
                        }
                    });
                }
            });
        } else {
            //回调调度器只影响真实数据返回的情况
            callback.onResponse(this, response);
        }
    }

    @Override
    public boolean isExecuted() {
        // A mock-served request never runs the wrapped call, so this stays false afterwards.
        return mOkHttpCall.isExecuted();
    }

    @Override
    public void cancel() {
        mOkHttpCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mOkHttpCall.isCanceled();
    }

    @Override
    public Call<T> clone() {
        // Wraps a clone of the real call with the same executor and getter, so the clone again
        // checks for mocks first.
        return new MockCall<>(mOkHttpCall.clone(), mExecutor, mMockResponseGetter);
    }

    @Override
    public Request request() {
        return mOkHttpCall.request();
    }

    @Override
    public Timeout timeout() {
        return mOkHttpCall.timeout();
    }

    /**
     * Returns null when the getter has no body or reflection fails; failures are only printed,
     * which sends execute and enqueue on to the network.
     */
    private Response<T> getMockResponse() {
        Response<T> result = null;
        Request request = request();
        ResponseBody body = mMockResponseGetter.getMockResponseBody(request);
        if (body != null) {
            okhttp3.Response response = new okhttp3.Response.Builder()
                    .body(body)
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .build();
            // getDeclaredMethod searches only the runtime class itself, not its superclasses, so
            // the wrapped call's concrete class must declare parseResponse(okhttp3.Response).
            Class<? extends Call> okhttpCallCls = mOkHttpCall.getClass();
            try {//此处利用反射，是为了复用 parseResponse（）方法将 okhttp3.Response 转成了 retrofit.Response
                Method parseResponse = okhttpCallCls.getDeclaredMethod("parseResponse", okhttp3.Response.class);
                parseResponse.setAccessible(true);
                // Unchecked cast; the body is converted by the wrapped call's own converter, which
                // is built for T.
                result = (Response<T>) parseResponse.invoke(mOkHttpCall, response);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
