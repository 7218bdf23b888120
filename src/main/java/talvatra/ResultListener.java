package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the paths whose local status an operation changed, so that the working copy views can be
 * refreshed for them.
 */
public interface ResultListener {
    /**
     * The collected paths need a refresh; the scan may run later, in the background.
     */
    void onAdded(@NotNull StatusCollector2 targets);

    /**
     * The collected paths need a refresh now; the scan runs before this method returns.
     */
    void onRemoved(@NotNull StatusCollector2 targets);

    /**
     * The given paths of the working copy model need a refresh, which may run later.
     */
    void refreshEntries(@NotNull WorkingCopyModel model, @NotNull Collection paths);
}
