package com.valrovan.official.util.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks methods that must keep their names through shrinking (the JavaScript bridge methods); a
 * keep rule for this annotation is expected in the ProGuard configuration.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface NotProguard {
}
