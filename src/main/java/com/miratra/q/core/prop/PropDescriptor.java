package com.miratra.q.core.prop;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A boolean option described by {@link QPropDescB} on the subclass or the supertype it extends; its
 * value is the system property under the key ("true"/"false"), else the default.
 */
public abstract class PropDescriptor {

    private final QPropDescB description = PropertyLookup.describe(getClass(), QPropDescB.class);

    public boolean getValue() {
        final Boolean configured = getConfigured();
        return configured != null ? configured : description.def();
    }

    public boolean getDefaultValue() {
        return description.def();
    }

    /**
     * The configured value, or the given default (instead of the declared one) if none is set.
     */
    @NotNull
    public Boolean wrap(@NotNull Boolean defaultValue) {
        final Boolean configured = getConfigured();
        return configured != null ? configured : defaultValue;
    }

    @Nullable
    private Boolean getConfigured() {
        final String value = PropertyLookup.configured(description.key(), description.alternates());
        return value != null && !value.isEmpty() ? Boolean.valueOf(value) : null;
    }
}
