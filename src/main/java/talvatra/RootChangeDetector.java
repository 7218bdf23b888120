package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the working copy root that the merge dialogs of a command last opened for, so that a
 * dialog opening for another root drops the choices it kept from the last one.
 */
final class RootChangeDetector {
    @Nullable
    private Host lastRoot;

    /**
     * Whether the root differs from the one the last dialog opened for; the first dialog sees no
     * change. The root is remembered for the next call.
     */
    synchronized boolean isMerged(@NotNull final Host root) {
        final boolean changed = lastRoot != null && lastRoot != root;
        lastRoot = root;
        return changed;
    }

    /** Remembers the root a dialog opens for and returns it as the dialog's target. */
    @NotNull
    synchronized Host buildFor(@NotNull final Host root) {
        lastRoot = root;
        return root;
    }
}
