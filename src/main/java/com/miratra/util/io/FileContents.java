package com.miratra.util.io;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The content of one side of a file comparison, read from its source as often as asked.
 */
public final class FileContents implements StreamSource2 {
    @NotNull
    private final StreamSource2 source;

    private FileContents(@NotNull final StreamSource2 source) {
        this.source = source;
    }

    @NotNull
    public static FileContents of(@NotNull final StreamSource2 source) {
        return new FileContents(source);
    }

    @NotNull
    @Override
    public InputStream createStream() throws IOException {
        return source.createStream();
    }
}
