package com.miratra.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a character reader on top of the given byte stream.
 */
public interface ReaderFactory {
    @NotNull
    Reader createReader(@NotNull InputStream in) throws IOException;
}
