package com.miratra.q.core.prop;

/**
 * An integer option described by {@link QPropDescI} on the subclass or the supertype it extends; its
 * value is the system property under the key, kept within min and max, else the default.
 */
public abstract class IntProperty {

    private final QPropDescI description = PropertyLookup.describe(getClass(), QPropDescI.class);

    public int getValue() {
        final String value = PropertyLookup.configured(description.key(), description.alternates());
        if (value == null || value.isEmpty()) {
            return description.def();
        }
        try {
            return Math.max(description.min(), Math.min(description.max(), Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return description.def();
        }
    }
}
