/*
 * Runtime-retained marker annotation for methods; it has no elements, so reflection can detect it
 * but it carries no data.
 */
package com.valrovan.sdk.jsbridge.reactive.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValroVanJavascriptInterface {
}
