package com.miratra.util.io;

import java.io.FilterInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Passes reads through but leaves the wrapped stream open on close, so a reader over a part of a
 * stream can be closed while the stream is read further.
 */
public final class NonClosingInputStream extends FilterInputStream {

    public NonClosingInputStream(@NotNull InputStream in) {
        super(in);
    }

    @Override
    public void close() {
    }
}
