/*
 * Marks a one-parameter method as an event handler. Runtime retention lets EventBus.register read
 * it by reflection, and delivery defaults to the posting thread.
 */
package com.valrovan.sdk.common.util.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
