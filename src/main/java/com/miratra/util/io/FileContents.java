package com.miratra.util.io;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of one side of a file comparison, read from its source as often as asked.
 */
public final class FileContents implements StreamSource2 {
    @NotNull
    private final StreamSource2 source;

    private FileContents(@NotNull final StreamSource2 source) {
        this.source = source;
    }

    /**
     * No contents (null) for a side without a source, such as the left side of an added file.
     */
    @Nullable
    public static FileContents of(@Nullable final StreamSource2 source) {
        return source != null ? new FileContents(source) : null;
    }

    @NotNull
    @Override
    public InputStream createStream() throws IOException {
        return source.createStream();
    }
}
