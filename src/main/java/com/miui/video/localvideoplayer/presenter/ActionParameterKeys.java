/*
 * Runtime-retained annotation for fields that carries an array of parameter key strings, so
 * reflection can read them while the app runs.
 */
package com.miui.video.localvideoplayer.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ActionParameterKeys {


    /**
     * 参数的健值
     */
    String[] key();

}
