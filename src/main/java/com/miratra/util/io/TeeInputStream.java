package com.miratra.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Copies every byte read from the wrapped stream to a second stream (e.g. a log or a buffer).
 */
public final class TeeInputStream extends FilterInputStream {

    private final OutputStream copy;

    public TeeInputStream(@NotNull InputStream in, @NotNull OutputStream copy) {
        super(in);
        this.copy = copy;
    }

    @Override
    public int read() throws IOException {
        final int b = in.read();
        if (b >= 0) {
            copy.write(b);
        }
        return b;
    }

    @Override
    public int read(@NotNull byte[] b, int off, int len) throws IOException {
        final int read = in.read(b, off, len);
        if (read > 0) {
            copy.write(b, off, read);
        }
        return read;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
