package com.miratra.common.io;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which directories a directory chooser offers below its root.
 */
public abstract class PathFilter {
    @NotNull
    protected final PathRoot root;
    protected final boolean href;

    protected PathFilter(@NotNull final PathRoot root, final boolean href) {
        this.root = root;
        this.href = href;
    }

    /**
     * Whether the chooser offers the directory.
     */
    protected abstract boolean accept(@NotNull Path path);
}
