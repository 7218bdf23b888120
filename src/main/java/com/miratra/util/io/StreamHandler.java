package com.miratra.util.io;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Consumes a stream (e.g. a process's output) until its end.
 */
@FunctionalInterface
public interface StreamHandler {
    void handle(@NotNull InputStream in) throws IOException;
}
