package talvatra;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.jetbrains.annotations.NotNull;

/**
 * Routes java.util.logging output of libraries into one of our loggers. Installing again for the
 * same class loader replaces the earlier bridge, so records are never forwarded twice.
 */
final class LogBridge {

    private static final Map<ClassLoader, Handler> installed = new WeakHashMap<>();

    private LogBridge() {
    }

    public static synchronized void install(@NotNull ClassLoader classLoader, @NotNull Logger2 logger) {
        final Logger root = Logger.getLogger("");
        final Handler previous = installed.remove(classLoader);
        if (previous != null) {
            root.removeHandler(previous);
        }
        else {
            // The console handler of the default configuration would print every record again.
            for (Handler handler : root.getHandlers()) {
                root.removeHandler(handler);
            }
        }
        final Handler bridge = new BridgeHandler(logger);
        root.addHandler(bridge);
        installed.put(classLoader, bridge);
    }

    private static final class BridgeHandler extends Handler {
        private final Logger2 logger;

        BridgeHandler(Logger2 logger) {
            this.logger = logger;
            setFormatter(new SimpleFormatter());
        }

        @Override
        public void publish(LogRecord record) {
            final String message = "[" + record.getLoggerName() + "] " + getFormatter().formatMessage(record);
            final int level = record.getLevel().intValue();
            final Throwable thrown = record.getThrown();
            if (level >= Level.SEVERE.intValue()) {
                if (thrown != null) {
                    logger.error(message, thrown);
                }
                else {
                    logger.error(message);
                }
            }
            else if (level >= Level.WARNING.intValue()) {
                if (thrown != null) {
                    logger.warn(message, thrown);
                }
                else {
                    logger.warn(message);
                }
            }
            else if (level >= Level.INFO.intValue()) {
                logger.info(message);
            }
            else if (logger.isDebugEnabled()) {
                logger.debug(message);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }
}
