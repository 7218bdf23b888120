package com.miratra.common.io;

import java.util.Comparator;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Comparators over a text key of the elements.
 */
public final class Streams {

    private Streams() {
    }

    /**
     * Orders by the key ignoring case, then by the key as it is, so the order is total and stable.
     */
    @NotNull
    public static <T> Comparator<T> comparing(@NotNull Function<? super T, String> key) {
        return Comparator.comparing(key, String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
    }
}
