package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an integer preference: its key, older keys, default, allowed range and help text.
 * Put on a property class or on the supertype it extends.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescI {
    String key();

    String[] alternates() default {};

    int def();

    int min() default Integer.MIN_VALUE;

    int max() default Integer.MAX_VALUE;

    boolean needsRestart() default false;

    String desc();
}
