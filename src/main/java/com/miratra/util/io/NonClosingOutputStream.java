package com.miratra.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Passes writes through but only flushes the wrapped stream on close, so a writer over a part of a
 * stream can be closed while more is written to the stream.
 */
public final class NonClosingOutputStream extends FilterOutputStream {

    public NonClosingOutputStream(@NotNull OutputStream out) {
        super(out);
    }

    @Override
    public void write(@NotNull byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        out.flush();
    }
}
