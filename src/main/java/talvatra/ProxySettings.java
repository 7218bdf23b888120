package talvatra;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Java system properties the program is started with (proxy, SWT options), kept in a
 * properties file that the launcher reads; changes take effect on the next start.
 */
public final class ProxySettings {

    @NotNull
    private final Path file;
    @NotNull
    private final Properties properties = new Properties();

    /**
     * Reads the file; a missing file means no properties are set.
     */
    public ProxySettings(@NotNull Path file) {
        this.file = file;
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Nullable
    public String getProperty(@NotNull String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets the property; null removes it.
     */
    public void setProperty(@NotNull String key, @Nullable String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /**
     * Writes the properties back to the file.
     */
    public void store() {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                properties.store(writer, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
