/*
 * Runtime-retained marker annotation for type declarations; it has no elements, so only its
 * presence carries meaning.
 */
package com.valrovan.sdk.jsbridge.reactive.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ValroVanJavascriptCallback {
}
