package com.miratra.util.io;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies the content a file or one side of a comparison was read from, so that content read
 * again can be recognized as unchanged.
 */
public final class ResourceId {
    @NotNull
    private final String id;

    public ResourceId(@NotNull final String id) {
        this.id = id;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof ResourceId && ((ResourceId) obj).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
