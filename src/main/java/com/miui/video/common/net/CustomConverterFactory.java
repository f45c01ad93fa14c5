/*
 * Retrofit converter factory that builds, by reflection, the converter named by a method's
 * @CustomConverter annotation. It creates a new converter each time Retrofit asks for a response
 * body converter. It returns null when the method has no such annotation or construction fails,
 * which lets Retrofit try the next registered factory.
 */
package com.miui.video.common.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        Converter<ResponseBody, ?> converter = null;
        Class<?> converterClass = null;
        Class<?>[] params = null;
        Class<?>[] paramsInterface = null;
        // Only the first CustomConverter annotation found is used.
        for (Annotation annotation : annotations) {
            if (annotation instanceof CustomConverter) {
                converterClass = ((CustomConverter) annotation).className();
                params = ((CustomConverter) annotation).paramClass();
                paramsInterface = ((CustomConverter) annotation).paramClassInterface();
                break;
            }
        }

        if (null != converterClass) {
            try {
                // Each constructor argument is created from paramClass through its no-arg
                // constructor. When paramClassInterface is non-empty, it only chooses the
                // constructor signature. For example, paramClassInterface={List.class} with
                // paramClass={ArrayList.class} selects Converter(List) and passes a new ArrayList.
                // The two arrays must match in length and order.
                if (params.length > 0) {
                    Constructor<?> constructor;

                    if (paramsInterface.length > 0) {
                        constructor = converterClass.getDeclaredConstructor(paramsInterface);
                    } else {
                        constructor = converterClass.getDeclaredConstructor(params);
                    }

                    // This allows private and package-private converter constructors to be used.
                    constructor.setAccessible(true);
                    Object[] ps = new Object[params.length];
                    for (int i = 0; i < params.length; i++) {
                        ps[i] = params[i].newInstance();
                    }
                    converter = (Converter<ResponseBody, ?>) constructor.newInstance(ps);
                } else {
                    // With no parameter classes, the converter needs an accessible no-arg
                    // constructor.
                    converter = (Converter<ResponseBody, ?>) converterClass.newInstance();
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // The value is still null when there was no annotation or a reflective step threw and was
        // printed.
        return converter;
    }
}
