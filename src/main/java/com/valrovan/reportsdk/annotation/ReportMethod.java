package com.valrovan.reportsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a report handler method. ReportMethodInvoker finds it by reflection at runtime and calls
 * it as (Activity, String name, String json) when a report arrives under this name.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ReportMethod {
    /**
     * Name the handler is registered under, matched against the name passed to reportMethod.
     */
    String name();
}
