package com.miratra.q.core.log.util;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

import talvatra.Logger2;
import talvatra.LoggerFactory;

/**
 * Receives failed precondition checks (as installed into Preconditions) and writes them to the log
 * with their stack trace.
 */
public final class LoggingInterceptor implements Consumer<Throwable> {

    private final Logger2 log = LoggerFactory.getLogger("talvatra.preconditions");

    @Override
    public void accept(@NotNull Throwable failure) {
        log.error("Precondition failed: " + failure.getMessage(), failure);
    }
}
