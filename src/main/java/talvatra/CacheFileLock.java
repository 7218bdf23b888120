package talvatra;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The exclusive lock on a Log Cache directory's lock file, held while the cache is open.
 */
public final class CacheFileLock {
    @NotNull
    private final FileChannel channel;
    @NotNull
    private final FileLock lock;
    @NotNull
    private final Logger2 log;

    private CacheFileLock(@NotNull FileChannel channel, @NotNull FileLock lock, @NotNull Logger2 log) {
        this.channel = channel;
        this.lock = lock;
        this.log = log;
    }

    /**
     * Creates the lock file if needed and locks it; fails when another instance holds the lock.
     */
    @NotNull
    public static CacheFileLock acquire(@NotNull Path file, @NotNull LogCacheContext context) throws IOException {
        final Logger2 log = context.createLogger("lock");
        final FileLock lock = LockFile.tryLock(file, false);
        if (lock == null) {
            throw new IOException("Log Cache is locked by another instance: " + file);
        }
        log.debug("Acquired lock " + file);
        return new CacheFileLock(lock.channel(), lock, log);
    }

    /**
     * Releases the lock and closes the file; false if that failed.
     */
    public boolean release() {
        try {
            lock.release();
            channel.close();
            return true;
        }
        catch (IOException e) {
            log.error("Could not release lock", e);
            return false;
        }
    }
}
