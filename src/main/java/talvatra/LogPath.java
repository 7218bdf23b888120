package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path changed in a revision, as the XML log export writes it.
 */
public interface LogPath {

    /** The repository path, without a leading slash. */
    @NotNull
    String getPath();

    @NotNull
    ChangeKind3 getAction();

    /** The node kind; UNKNOWN when the log does not tell. */
    @NotNull
    NodeInfo getKind();

    /** The location and revision the path was copied from; null if it was not copied. */
    @Nullable
    PathRevision getCopyFrom();
}
