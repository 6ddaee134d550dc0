/*
 * Marks a JsHandler class with the bridge method name it answers; runtime retention lets
 * reflection read it during registration.
 */
package com.valrovan.sdk.notifications.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsMethod {
    String method();
}
