package com.miratra.q.core.log.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.Logger2;
import talvatra.LoggerProvider;
import talvatra.MessageSupplier;

/**
 * Attaches listeners for warnings and errors at a logger (the root: every category): each category
 * gets a listener from the factory, and its warnings, errors and fatal messages go to it.
 */
public final class LogRegistration implements LoggerProvider {

    /**
     * Receives the warnings and errors of one category.
     */
    public interface Listener {
        void onError(@Nullable Object message, @Nullable Throwable throwable);

        void onWarning(@Nullable Object message, @Nullable Throwable throwable);
    }

    private final Function<String, ? extends Listener> listenerFactory;
    private final Map<String, Logger2> loggers = new ConcurrentHashMap<>();

    /**
     * @param attachedTo where the listeners attach; providers registered with the LoggerFactory
     *                   serve every category, so this is its root logger
     */
    public LogRegistration(@NotNull Logger2 attachedTo, @NotNull Function<String, ? extends Listener> listenerFactory) {
        this.listenerFactory = listenerFactory;
    }

    @Override
    @NotNull
    public Logger2 getLogger(@NotNull String category) {
        return loggers.computeIfAbsent(category, c -> new ListenerLogger(listenerFactory.apply(c)));
    }

    private static final class ListenerLogger implements Logger2 {
        private final Listener listener;

        private ListenerLogger(Listener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isTraceEnabled() {
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        public void trace(Object text) {
        }

        @Override
        public void trace(Object text, Throwable t) {
        }

        @Override
        public void trace(MessageSupplier supplier) {
        }

        @Override
        public void debug(Object text) {
        }

        @Override
        public void debug(Object text, Throwable t) {
        }

        @Override
        public void debug(MessageSupplier supplier) {
        }

        @Override
        public void info(Object text) {
        }

        @Override
        public void info(Object text, Throwable t) {
        }

        @Override
        public void warn(Object text) {
            listener.onWarning(text, null);
        }

        @Override
        public void warn(Object text, Throwable t) {
            listener.onWarning(text, t);
        }

        @Override
        public void error(Object text) {
            listener.onError(text, null);
        }

        @Override
        public void error(Object text, Throwable t) {
            listener.onError(text, t);
        }

        @Override
        public void fatal(Object text) {
            listener.onError(text, null);
        }

        @Override
        public void fatal(Object text, Throwable t) {
            listener.onError(text, t);
        }
    }
}
