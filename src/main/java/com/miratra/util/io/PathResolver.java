package com.miratra.util.io;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns stored path strings, which may start with a placeholder, into paths and back.
 */
public interface PathResolver {

    @Nullable
    Path resolve(@NotNull String placeHolder);

    @NotNull
    String toPlaceholder(@NotNull Path path);
}
