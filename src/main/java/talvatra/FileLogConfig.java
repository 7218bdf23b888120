package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logging configuration read from a logger.properties file: the level of each logger ("level" for
 * all, "level.NAME" for a logger and those below it) and the log file ("file").
 */
public final class FileLogConfig {

    private final Properties properties = new Properties();
    private final Path logDirectory;

    /**
     * @param logDirectory folder the log file name is resolved against; null for the folder of the
     *                     configuration file
     */
    public FileLogConfig(@NotNull Path configFile, @Nullable Path logDirectory) throws IOException {
        try (InputStream stream = Files.newInputStream(configFile)) {
            properties.load(stream);
        }
        this.logDirectory = logDirectory != null ? logDirectory : configFile.toAbsolutePath().getParent();
    }

    /**
     * Returns the level configured for the logger or its nearest dotted parent, e.g. "level.a.b"
     * for the logger "a.b.c", else the "level" entry, else "info".
     */
    @NotNull
    public String getLevel(@NotNull String loggerName) {
        String name = loggerName;
        while (!name.isEmpty()) {
            final String level = properties.getProperty("level." + name);
            if (level != null) {
                return level.trim();
            }
            final int dot = name.lastIndexOf('.');
            name = dot < 0 ? "" : name.substring(0, dot);
        }
        return properties.getProperty("level", "info").trim();
    }

    @NotNull
    public Path getLogFile() {
        return logDirectory.resolve(properties.getProperty("file", "log.txt").trim());
    }
}
