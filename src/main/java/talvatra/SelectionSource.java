package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A view whose selection is a revision.
 */
public interface SelectionSource {
    @Nullable
    RevisionValue getSelection();
}
