package com.miratra.q.core.log.util;

import org.jetbrains.annotations.NotNull;

import talvatra.Logger2;
import talvatra.LoggerProvider;
import talvatra.MessageSupplier;

/**
 * Gives loggers that write every message to the loggers of two providers (e.g. the log file and the
 * bug report).
 */
public final class CompositeLoggerProvider implements LoggerProvider {

    private final LoggerProvider first;
    private final LoggerProvider second;

    public CompositeLoggerProvider(@NotNull LoggerProvider first, @NotNull LoggerProvider second) {
        this.first = first;
        this.second = second;
    }

    @Override
    @NotNull
    public Logger2 getLogger(@NotNull String category) {
        return new Pair(first.getLogger(category), second.getLogger(category));
    }

    private static final class Pair implements Logger2 {
        private final Logger2 a;
        private final Logger2 b;

        private Pair(Logger2 a, Logger2 b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public boolean isTraceEnabled() {
            return a.isTraceEnabled() || b.isTraceEnabled();
        }

        @Override
        public boolean isDebugEnabled() {
            return a.isDebugEnabled() || b.isDebugEnabled();
        }

        @Override
        public boolean isErrorEnabled() {
            return a.isErrorEnabled() || b.isErrorEnabled();
        }

        @Override
        public void trace(Object text) {
            a.trace(text);
            b.trace(text);
        }

        @Override
        public void trace(Object text, Throwable t) {
            a.trace(text, t);
            b.trace(text, t);
        }

        @Override
        public void trace(MessageSupplier supplier) {
            a.trace(supplier);
            b.trace(supplier);
        }

        @Override
        public void debug(Object text) {
            a.debug(text);
            b.debug(text);
        }

        @Override
        public void debug(Object text, Throwable t) {
            a.debug(text, t);
            b.debug(text, t);
        }

        @Override
        public void debug(MessageSupplier supplier) {
            a.debug(supplier);
            b.debug(supplier);
        }

        @Override
        public void info(Object text) {
            a.info(text);
            b.info(text);
        }

        @Override
        public void info(Object text, Throwable t) {
            a.info(text, t);
            b.info(text, t);
        }

        @Override
        public void warn(Object text) {
            a.warn(text);
            b.warn(text);
        }

        @Override
        public void warn(Object text, Throwable t) {
            a.warn(text, t);
            b.warn(text, t);
        }

        @Override
        public void error(Object text) {
            a.error(text);
            b.error(text);
        }

        @Override
        public void error(Object text, Throwable t) {
            a.error(text, t);
            b.error(text, t);
        }

        @Override
        public void fatal(Object text) {
            a.fatal(text);
            b.fatal(text);
        }

        @Override
        public void fatal(Object text, Throwable t) {
            a.fatal(text, t);
            b.fatal(text, t);
        }
    }
}
