package com.miratra.q.core.log.util;

import org.jetbrains.annotations.NotNull;

import talvatra.Logger2;
import talvatra.LoggerFactory;

/**
 * Default handler for exceptions no thread catches: writes them to the log with the thread's name.
 */
public final class QGlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Logger2 log = LoggerFactory.getLogger("talvatra.uncaught");

    /**
     * Makes this the default handler of all threads.
     */
    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new QGlobalExceptionHandler());
    }

    private QGlobalExceptionHandler() {
    }

    @Override
    public void uncaughtException(@NotNull Thread thread, @NotNull Throwable throwable) {
        log.error("Uncaught exception in thread '" + thread.getName() + "'", throwable);
    }
}
