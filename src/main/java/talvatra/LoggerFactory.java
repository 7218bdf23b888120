package talvatra;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out one logger per category; each writes to every registered appender, or, while none is
 * registered, its info, warning and error messages to standard error.
 */
public final class LoggerFactory {

    private static final Map<String, Logger2> loggers = new ConcurrentHashMap<>();
    private static final List<LoggerProvider> appenders = new CopyOnWriteArrayList<>();
    private static volatile int appendersVersion;

    private LoggerFactory() {
    }

    @NotNull
    public static Logger2 getLogger(@NotNull final String category) {
        return loggers.computeIfAbsent(category, CategoryLogger::new);
    }

    @NotNull
    public static Logger2 getRootLogger() {
        return getLogger("");
    }

    /**
     * Adds an appender; loggers handed out before write to it as well.
     */
    public static void register(@NotNull final LoggerProvider appender) {
        appenders.add(appender);
        appendersVersion++;
    }

    /**
     * Adds an appender that writes to the log file of the configuration, at the levels it sets.
     */
    public static void register(@NotNull final FileLogConfig config) throws IOException {
        register(createAppender(config));
    }

    /**
     * The appender that writes to the log file of the configuration, at the levels it sets; not yet
     * registered.
     */
    @NotNull
    public static LoggerProvider createAppender(@NotNull final FileLogConfig config) throws IOException {
        final Path file = config.getLogFile();
        final Path directory = file.toAbsolutePath().getParent();
        if (directory != null) {
            Files.createDirectories(directory);
        }
        final Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return category -> new FileLogger(category, levelOf(config.getLevel(category)), writer);
    }

    /**
     * 0 for trace up to 6 for off; unknown names count as info.
     */
    private static int levelOf(@NotNull final String name) {
        final int level = List.of("trace", "debug", "info", "warn", "error", "fatal", "off").indexOf(name.toLowerCase(Locale.ROOT));
        return level < 0 ? 2 : level;
    }

    /**
     * Writes the messages of one category from its level on as lines "time LEVEL [thread] category:
     * message" to a writer shared with the other categories.
     */
    private static final class FileLogger implements Logger2 {

        private static final String[] LEVEL_NAMES = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL"};

        private final String category;
        private final int level;
        private final Writer writer;

        private FileLogger(final String category, final int level, final Writer writer) {
            this.category = category;
            this.level = level;
            this.writer = writer;
        }

        private void write(final int messageLevel, final Object text, final Throwable t) {
            if (messageLevel < level) {
                return;
            }
            final StringBuilder line = new StringBuilder();
            line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
            line.append(' ').append(LEVEL_NAMES[messageLevel]);
            line.append(" [").append(Thread.currentThread().getName()).append("] ");
            line.append(category).append(": ").append(text).append(System.lineSeparator());
            if (t != null) {
                final StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                line.append(trace);
            }
            synchronized (writer) {
                try {
                    writer.write(line.toString());
                    writer.flush();
                } catch (IOException e) {
                    System.err.print(line);
                }
            }
        }

        @Override
        public boolean isTraceEnabled() {
            return level <= 0;
        }

        @Override
        public boolean isDebugEnabled() {
            return level <= 1;
        }

        @Override
        public boolean isErrorEnabled() {
            return level <= 4;
        }

        @Override
        public void trace(final Object text) {
            write(0, text, null);
        }

        @Override
        public void trace(final Object text, final Throwable t) {
            write(0, text, t);
        }

        @Override
        public void trace(final MessageSupplier supplier) {
            if (isTraceEnabled()) {
                write(0, supplier.get(), null);
            }
        }

        @Override
        public void debug(final Object text) {
            write(1, text, null);
        }

        @Override
        public void debug(final Object text, final Throwable t) {
            write(1, text, t);
        }

        @Override
        public void debug(final MessageSupplier supplier) {
            if (isDebugEnabled()) {
                write(1, supplier.get(), null);
            }
        }

        @Override
        public void info(final Object text) {
            write(2, text, null);
        }

        @Override
        public void info(final Object text, final Throwable t) {
            write(2, text, t);
        }

        @Override
        public void warn(final Object text) {
            write(3, text, null);
        }

        @Override
        public void warn(final Object text, final Throwable t) {
            write(3, text, t);
        }

        @Override
        public void error(final Object text) {
            write(4, text, null);
        }

        @Override
        public void error(final Object text, final Throwable t) {
            write(4, text, t);
        }

        @Override
        public void fatal(final Object text) {
            write(5, text, null);
        }

        @Override
        public void fatal(final Object text, final Throwable t) {
            write(5, text, t);
        }
    }

    /**
     * Forwards to the loggers that the appenders give for its category.
     */
    private static final class CategoryLogger implements Logger2 {

        private final String category;
        private List<Logger2> targets = List.of();
        private int targetsVersion = -1;

        private CategoryLogger(final String category) {
            this.category = category;
        }

        private synchronized List<Logger2> getTargets() {
            final int version = appendersVersion;
            if (version != targetsVersion) {
                final List<Logger2> newTargets = new ArrayList<>();
                for (final LoggerProvider appender : appenders) {
                    newTargets.add(appender.getLogger(category));
                }
                targets = newTargets;
                targetsVersion = version;
            }
            return targets;
        }

        private void writeFallback(final String level, final Object text, final Throwable t) {
            if (!appenders.isEmpty()) {
                return;
            }
            final PrintStream err = System.err;
            synchronized (err) {
                err.println(level + " " + (category.isEmpty() ? "" : category + " ") + text);
                if (t != null) {
                    t.printStackTrace(err);
                }
            }
        }

        @Override
        public boolean isTraceEnabled() {
            for (final Logger2 target : getTargets()) {
                if (target.isTraceEnabled()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            for (final Logger2 target : getTargets()) {
                if (target.isDebugEnabled()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isErrorEnabled() {
            for (final Logger2 target : getTargets()) {
                if (target.isErrorEnabled()) {
                    return true;
                }
            }
            return appenders.isEmpty();
        }

        @Override
        public void trace(final Object text) {
            for (final Logger2 target : getTargets()) {
                target.trace(text);
            }
        }

        @Override
        public void trace(final Object text, final Throwable t) {
            for (final Logger2 target : getTargets()) {
                target.trace(text, t);
            }
        }

        @Override
        public void trace(final MessageSupplier supplier) {
            for (final Logger2 target : getTargets()) {
                target.trace(supplier);
            }
        }

        @Override
        public void debug(final Object text) {
            for (final Logger2 target : getTargets()) {
                target.debug(text);
            }
        }

        @Override
        public void debug(final Object text, final Throwable t) {
            for (final Logger2 target : getTargets()) {
                target.debug(text, t);
            }
        }

        @Override
        public void debug(final MessageSupplier supplier) {
            for (final Logger2 target : getTargets()) {
                target.debug(supplier);
            }
        }

        @Override
        public void info(final Object text) {
            info(text, null);
        }

        @Override
        public void info(final Object text, final Throwable t) {
            for (final Logger2 target : getTargets()) {
                if (t == null) {
                    target.info(text);
                } else {
                    target.info(text, t);
                }
            }
            writeFallback("INFO", text, t);
        }

        @Override
        public void warn(final Object text) {
            warn(text, null);
        }

        @Override
        public void warn(final Object text, final Throwable t) {
            for (final Logger2 target : getTargets()) {
                if (t == null) {
                    target.warn(text);
                } else {
                    target.warn(text, t);
                }
            }
            writeFallback("WARN", text, t);
        }

        @Override
        public void error(final Object text) {
            error(text, null);
        }

        @Override
        public void error(final Object text, final Throwable t) {
            for (final Logger2 target : getTargets()) {
                if (t == null) {
                    target.error(text);
                } else {
                    target.error(text, t);
                }
            }
            writeFallback("ERROR", text, t);
        }

        @Override
        public void fatal(final Object text) {
            fatal(text, null);
        }

        @Override
        public void fatal(final Object text, final Throwable t) {
            for (final Logger2 target : getTargets()) {
                if (t == null) {
                    target.fatal(text);
                } else {
                    target.fatal(text, t);
                }
            }
            writeFallback("FATAL", text, t);
        }
    }
}
