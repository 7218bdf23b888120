package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the local changes within a range of a working copy.
 */
public interface EntryReporter {

    /**
     * Adds the changes found within the range to workingCopyChanges, and the changes kept from an
     * earlier state (backups) to backupChanges.
     */
    void report(@NotNull Entry range, @NotNull List workingCopyChanges, @NotNull List backupChanges, @NotNull ReportDepth depth);
}
