package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a boolean preference: its key, older keys it was stored under, default and help text.
 * Put on a property class or on the supertype it extends.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescB {
    String key();

    String[] alternates() default {};

    boolean def();

    boolean needsRestart() default false;

    String desc();
}
