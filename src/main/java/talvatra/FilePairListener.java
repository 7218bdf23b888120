/*
 * Receives the candidate of the selected pair, or null when none is selected.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface FilePairListener {
    void filePairSelect(@Nullable MoveCandidate candidate);
}
