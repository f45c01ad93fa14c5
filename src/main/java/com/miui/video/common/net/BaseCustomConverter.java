package com.miui.video.common.net;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * A response converter that parses the body text itself; named by @CustomConverter.
 */
public abstract class BaseCustomConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return convert(value.string());
        } finally {
            value.close();
        }
    }

    public abstract T convert(String string);
}
