package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the revisions of a log, one after the other.
 */
public interface RevisionSink {

    void accept(@NotNull LogRevision revision);
}
