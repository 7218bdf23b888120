package talvatra;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operating-system lock on a file that, once taken, is held until the process ends, so other
 * processes can tell that this one is alive.
 */
public final class LockFile {

    // Keeps taken locks reachable: a collected channel would close and release its lock.
    private static final Set<FileLock> HELD_LOCKS = ConcurrentHashMap.newKeySet();

    private final Path file;

    public LockFile(@NotNull final Path file) {
        this.file = file;
    }

    /**
     * Creates the file if needed and tries to lock it without waiting. Returns false when another
     * process (or this one) already holds a conflicting lock.
     */
    public boolean tryLock(final boolean shared) throws IOException {
        final FileLock lock = tryLock(file, shared);
        if (lock == null) {
            return false;
        }

        HELD_LOCKS.add(lock);
        return true;
    }

    /**
     * Opens the file, creating it if needed, and tries to lock it without waiting; the lock holds
     * its channel. Null, with the channel closed, when a conflicting lock is held already.
     */
    @Nullable
    static FileLock tryLock(@NotNull final Path file, final boolean shared) throws IOException {
        final FileChannel channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
        FileLock lock;
        try {
            lock = channel.tryLock(0, Long.MAX_VALUE, shared);
        }
        catch (OverlappingFileLockException e) {
            lock = null;
        }
        catch (IOException | RuntimeException e) {
            channel.close();
            throw e;
        }

        if (lock == null) {
            channel.close();
        }
        return lock;
    }
}
