package talvatra;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a scan was paused: it tells which paths were scanned and which are still to scan, so
 * the scan can be resumed later.
 */
public class ScanInterruptedException extends RuntimeException {
    @NotNull
    private final Set<FileKey> scannedPaths;
    @NotNull
    private final List<FileKey> pendingPaths;

    public ScanInterruptedException(final String message, @NotNull final Set<FileKey> scannedPaths,
                                    @NotNull final Collection<FileKey> pendingPaths) {
        super(message);
        this.scannedPaths = Set.copyOf(scannedPaths);
        this.pendingPaths = List.copyOf(pendingPaths);
    }

    @NotNull
    public Set<FileKey> getScannedPaths() {
        return scannedPaths;
    }

    @NotNull
    public List<FileKey> getPendingPaths() {
        return pendingPaths;
    }
}
