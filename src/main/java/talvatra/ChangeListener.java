package talvatra;

import java.util.Collection;

/**
 * Receives changes: file changes from the file monitor, and changed entries of a working copy model.
 * Each receiver overrides the notifications it takes.
 */
public interface ChangeListener {
    default void onChange(PathEvent event) {
    }

    /**
     * The given paths of the working copy model have changed.
     */
    default void onChanged(WorkingCopyModel model, Collection paths) {
    }

    /**
     * Drops changes that were received but not yet handled.
     */
    default void flush() {
    }
}
