/*
 * Annotation for a Retrofit service method that names the converter class CustomConverterFactory
 * should build for its response body, plus optional constructor argument classes. It is kept at
 * runtime so the factory can read it reflectively.
 */
package com.miui.video.common.net;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CustomConverter {
     Class<?> className();

     Class<?>[] paramClass() default{};

     Class<?>[] paramClassInterface() default{};
}
