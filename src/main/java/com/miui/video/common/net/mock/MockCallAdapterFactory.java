/*
 * Gives Retrofit a call adapter that wraps each Call-returning service method's call in a
 * MockCall, wired to one shared mock response getter and to the Retrofit instance's callback
 * executor. create is the only way to obtain a factory, and it stores the getter before returning
 * it.
 */
package com.miui.video.common.net.mock;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class MockCallAdapterFactory extends CallAdapter.Factory {
    private IMockResponseGetter mMockResponseGetter;

    private MockCallAdapterFactory() {

    }
    public static MockCallAdapterFactory create(IMockResponseGetter mockResponseGetter) {
        MockCallAdapterFactory factory = new MockCallAdapterFactory();
        factory.mMockResponseGetter = mockResponseGetter;
        return factory;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, final Retrofit retrofit) {
        // Stays null for any return type whose raw type is not Call, which tells Retrofit to ask
        // the next adapter factory.
        CallAdapter<?, ?> result = null;

        if (getRawType(returnType) == Call.class) {
            // Resolved once per service method, outside the adapter, so adapt does no type work
            // per call.
            final Type responseType = getCallResponseType(returnType);
            result = new CallAdapter<Object, Call<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<?> adapt(Call<Object> call) {
                    // Each adapted call is wrapped; the executor is whatever callbackExecutor the
                    // Retrofit instance reports.
                    return new MockCall<>(call, retrofit.callbackExecutor(), mMockResponseGetter);
                }
            };
        }
        return result;
    }

    /**
     * Index 0 is Call's single type argument; getParameterUpperBound turns a wildcard such as ?
     * extends Foo into Foo, while a raw Call is not a ParameterizedType and throws.
     */
    private static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("返回类型错误, Call必须是类似与 Call<Foo> 或者 Call<? extends Foo>的形式");
        }

        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }
}
