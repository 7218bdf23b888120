package com.miratra.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a byte stream into a writer that encodes text for it (charset and line endings of a side).
 */
public interface StreamEncoder {
    @NotNull
    Writer wrap(@NotNull OutputStream out) throws IOException;
}
