package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a text preference: its key, default, the values it may take and help text.
 * Put on a property class or on the supertype it extends.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescS {
    String key();

    /** The default; empty for none. */
    String def() default "";

    /** The allowed values, comma-separated; empty for any value. */
    String options() default "";

    boolean needsRestart() default false;

    String desc();
}
