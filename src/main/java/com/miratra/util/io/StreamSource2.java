package com.miratra.util.io;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Something that can open a fresh input stream on its content, as often as asked.
 */
@FunctionalInterface
public interface StreamSource2 {
    @NotNull
    InputStream createStream() throws IOException;
}
