package com.miratra.util.io;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * An external process could not be started, failed, or its output could not be read.
 */
public class ProcessException extends IOException {

    public ProcessException(@NotNull final IOException cause) {
        super(cause.getMessage(), cause);
    }
}
