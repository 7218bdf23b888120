package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A logger that puts its Log Cache's label in front of every message it passes on.
 */
final class PrefixedLogger implements Logger2 {
    @NotNull
    private final LogCacheContext context;
    @NotNull
    private final Logger2 log;

    PrefixedLogger(@NotNull LogCacheContext context, @NotNull Logger2 log) {
        this.context = context;
        this.log = log;
    }

    @Override
    public boolean isTraceEnabled() {
        return log.isTraceEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return log.isErrorEnabled();
    }

    @Override
    public void trace(Object text) {
        log.trace(context.withPrefix(text));
    }

    @Override
    public void trace(Object text, Throwable t) {
        log.trace(context.withPrefix(text), t);
    }

    @Override
    public void trace(MessageSupplier supplier) {
        log.trace(() -> context.withPrefix(supplier.get()));
    }

    @Override
    public void debug(Object text) {
        log.debug(context.withPrefix(text));
    }

    @Override
    public void debug(Object text, Throwable t) {
        log.debug(context.withPrefix(text), t);
    }

    @Override
    public void debug(MessageSupplier supplier) {
        log.debug(() -> context.withPrefix(supplier.get()));
    }

    @Override
    public void info(Object text) {
        log.info(context.withPrefix(text));
    }

    @Override
    public void info(Object text, Throwable t) {
        log.info(context.withPrefix(text), t);
    }

    @Override
    public void warn(Object text) {
        log.warn(context.withPrefix(text));
    }

    @Override
    public void warn(Object text, Throwable t) {
        log.warn(context.withPrefix(text), t);
    }

    @Override
    public void error(Object text) {
        log.error(context.withPrefix(text));
    }

    @Override
    public void error(Object text, Throwable t) {
        log.error(context.withPrefix(text), t);
    }

    @Override
    public void fatal(Object text) {
        log.fatal(context.withPrefix(text));
    }

    @Override
    public void fatal(Object text, Throwable t) {
        log.fatal(context.withPrefix(text), t);
    }
}
