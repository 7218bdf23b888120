package com.miratra.q.core.prop;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds a property's description annotation and its configured value (a system property under the
 * key or one of the older keys).
 */
final class PropertyLookup {

    private PropertyLookup() {
    }

    /**
     * The annotation on the property class itself or on the supertype its class extends, searched
     * from the concrete class upwards.
     */
    @NotNull
    static <A extends Annotation> A describe(@NotNull Class<?> propertyClass, @NotNull Class<A> annotationType) {
        for (Class<?> c = propertyClass; c != null && c != Object.class; c = c.getSuperclass()) {
            final A declared = c.getAnnotation(annotationType);
            if (declared != null) {
                return declared;
            }
            final AnnotatedType superType = c.getAnnotatedSuperclass();
            final A onSuper = superType != null ? superType.getAnnotation(annotationType) : null;
            if (onSuper != null) {
                return onSuper;
            }
        }
        throw new IllegalStateException(propertyClass.getName() + " has no @" + annotationType.getSimpleName());
    }

    /**
     * The configured text for the key, else for the first older key that is set (an entry may list
     * several keys separated by commas); null if none is set.
     */
    @Nullable
    static String configured(@NotNull String key, @NotNull String[] alternates) {
        final String value = System.getProperty(key);
        if (value != null) {
            return value.trim();
        }
        for (String entry : alternates) {
            for (String alternate : entry.split(",")) {
                final String alternateValue = System.getProperty(alternate.trim());
                if (alternateValue != null) {
                    return alternateValue.trim();
                }
            }
        }
        return null;
    }
}
