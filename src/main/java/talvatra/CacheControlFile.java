/*
 * Keeps a cache's settings (version, identifier, cache path, last revision and several flags) as
 * key/value pairs in a properties file named "control" inside the cache directory. Every getter
 * goes through getProperty, which loads the file into memory on first use. Every setter goes
 * through setProperty, which changes the in-memory copy and then rewrites the whole file. All
 * public methods are synchronized on the instance, so reads and rewrites of the shared Properties
 * object do not interleave between threads.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/**
 * Information about a cache - stored in a properties file.
 */
final class CacheControlFile {

    private final Path file;
    /**
     * Null until the first getProperty call, and never null after that, even when the file did not
     * exist. Later changes made to the file from outside this instance are therefore not seen.
     */
    private Properties properties;

    public CacheControlFile(final Path directory) {
        this.file = directory.resolve("control"); // NON-NLS
    }

    public synchronized Path getFile() {
        return file;
    }

    public synchronized Path getDirectory() {
        return file.getParent();
    }

    /**
     * @return null if cache does not contain this information.
     */
    @Nullable
    public synchronized String getVersion() throws IOException {
        return getProperty("version");
    }

    public synchronized void setVersion(final String v) throws IOException {
        setProperty("version", v);
    }

    @Nullable
    public synchronized String getUuid() throws IOException {
        return getProperty("uuid");
    }

    public synchronized void setUuid(final String uuid) throws IOException {
        setProperty("uuid", uuid);
    }

    /** @return the stored cache path, or null if not set. */
    @Nullable
    public synchronized String getCachePath() throws IOException {
        return getProperty("cachePath");
    }

    public synchronized void setCachePath(final String p) throws IOException {
        setProperty("cachePath", p);
    }

    public synchronized void setLastUpdateTime(final Date date) throws IOException {
        // Stored as the millisecond value from Date.getTime(); a null date removes the key.
        setProperty("lastUpdateTime", date != null ? String.valueOf(date.getTime()) : null);
    }

    /** @return the stored last update revision, or -1 if not set. */
    public synchronized long getLastUpdateRevision() throws IOException {
        final String result = getProperty("lastUpdateRevision");
        try {
            // A missing key gives -1, while a present but non-numeric value such as "abc" becomes
            // an IOException carrying the parse message.
            return result != null ? Long.parseLong(result) : -1;
        } catch (final NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized void setLastUpdateRevision(final long revision) throws IOException {
        setProperty("lastUpdateRevision", String.valueOf(revision));
    }

    /** @return whether the control file exists. */
    public synchronized boolean exists() {
        return Files.isRegularFile(file);
    }

    public synchronized boolean hasBeenIndexed() throws IOException {
        // Only the exact string "true" counts; a missing key or any other value reads as false.
        return "true".equals(getProperty("hasBeenIndexed"));
    }

    public synchronized void setHasBeenIndexed(final boolean b) throws IOException {
        setProperty("hasBeenIndexed", b ? "true" : "false");
    }

    /** @return null if the property is not set. */
    @Nullable
    public synchronized Boolean getHasNonMonotonicRevisionDates() throws IOException {
        final String p = getProperty("hasNonMonotonicRevisionDates");
        if (p == null) {
            return null;
        }
        // Any stored value other than exactly "true" yields FALSE, and only a missing key gives
        // null, so callers can tell an undecided state apart.
        return "true".equals(p) ? Boolean.TRUE : Boolean.FALSE;
    }

    public synchronized void setHasNonMonotonicRevisionDates(final boolean b) throws IOException {
        setProperty("hasNonMonotonicRevisionDates", b ? "true" : "false");
    }

    public synchronized void setMergeInfoCached(final boolean b) throws IOException {
        setProperty("mergeInfoCached", (b) ? "true" : "false");
    }

    public synchronized boolean migrateMergeInfoCapable() throws IOException {
        final String mergeInfoCapable = getProperty("mergeInfoCapable");
        // Moves the older mergeInfoCapable flag over to mergeInfoCached. The old key is removed
        // and the new one set, and each step rewrites the file. The method returns true when
        // either key held "true".
        if (mergeInfoCapable != null && "true".equals(mergeInfoCapable)) {
            setProperty("mergeInfoCapable", null);
            setProperty("mergeInfoCached", "true");
            return true;
        }

        final String mergeInfoCached = getProperty("mergeInfoCached");
        return mergeInfoCached != null && "true".equals(mergeInfoCached);
    }

    @Nullable
    private String getProperty(final String key) throws IOException {
        if (properties == null) {
            properties = new Properties();
            // A missing file leaves properties as an empty, non-null object, so later lookups
            // return null without checking the file again.
            if (!Files.exists(file)) { // no properties - return null.
                return null;
            }

            // read
            try (final InputStream stream = Files.newInputStream(file)) {
                properties.load(stream);
            }
        }
        return properties.getProperty(key);
    }

    private void setProperty(final String key, final String value) throws IOException {
        // Forces the lazy load so that properties is non-null and holds the existing keys, which
        // the store below writes back together with this change.
        getProperty(key); // make sure 'properties' is set
        if (value != null) {
            properties.setProperty(key, value);
        } else {
            // A null value deletes the key rather than storing an empty entry.
            properties.remove(key);
        }

        // write
        try (OutputStream stream =  Files.newOutputStream(file)) {
            properties.store(stream, "Control properties");
        }
    }
}
