package com.miratra.q.core.prop;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * A text option described by {@link QPropDescS} on the subclass or the supertype it extends; its
 * value is the system property under the key, else the default (null if it declares none). A value
 * outside the declared options gives the default.
 */
public abstract class PropDesc {

    private final QPropDescS description = PropertyLookup.describe(getClass(), QPropDescS.class);

    @Nullable
    public String getValue() {
        final String value = PropertyLookup.configured(description.key(), new String[0]);
        if (value == null || (!description.options().isEmpty()
                && Arrays.stream(description.options().split(",")).map(String::trim).noneMatch(value::equals))) {
            return description.def().isEmpty() ? null : description.def();
        }
        return value;
    }
}
