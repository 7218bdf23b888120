package com.miratra.util.io;

import java.io.ByteArrayInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for content sources: a missing side of a comparison reads as empty content.
 */
public final class ContentSources {

    private ContentSources() {
    }

    @NotNull
    public static StreamSource2 of(@Nullable StreamSource2 source) {
        return source != null ? source : () -> new ByteArrayInputStream(new byte[0]);
    }
}
