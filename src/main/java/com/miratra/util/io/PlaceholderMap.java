package com.miratra.util.io;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Placeholders (like "${talvatra.settings}") and the normalized paths they stand for; turns a path
 * into its placeholder form.
 */
public final class PlaceholderMap {

    private final Map<String, String> pathsByPlaceholder = new LinkedHashMap<>();

    @NotNull
    public static PlaceholderMap create() {
        return new PlaceholderMap();
    }

    private PlaceholderMap() {
    }

    public void put(@NotNull String placeholder, @NotNull String path) {
        pathsByPlaceholder.put(placeholder, path);
    }

    @NotNull
    public Collection<String> getPlaceholders() {
        return Collections.unmodifiableSet(pathsByPlaceholder.keySet());
    }

    /**
     * Replaces the longest placeholder path that the path starts with (as whole path elements) by
     * its placeholder; a path under none is returned as it is.
     */
    @NotNull
    public String replace(@NotNull String path) {
        String bestPlaceholder = null;
        String bestPath = "";
        for (Map.Entry<String, String> entry : pathsByPlaceholder.entrySet()) {
            final String candidate = entry.getValue();
            final boolean under = path.equals(candidate)
                    || (path.startsWith(candidate) && (candidate.endsWith("/") || path.charAt(candidate.length()) == '/'));
            if (under && candidate.length() > bestPath.length()) {
                bestPlaceholder = entry.getKey();
                bestPath = candidate;
            }
        }
        return bestPlaceholder != null ? bestPlaceholder + path.substring(bestPath.length()) : path;
    }
}
