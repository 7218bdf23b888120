package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the revision graph: one revision of one branch, with the log entry that made it.
 */
public interface GraphRevision {

    @NotNull
    SvnEntry getEntry();

    /** The URL of the branch in this revision. */
    @NotNull
    SvnUrl getRepoUrl();

    @NotNull
    NodeIdRevision getRevision();

    /** The revision this one was copied or merged from; null when there is none. */
    @Nullable
    NodeIdRevision getSourceRevision();

    /** The key under which the merge information of this node is kept. */
    @NotNull
    NodeIdRevision getRevisionKey();

    @NotNull
    NamedItem getBranch();

    /** The branch and tag labels (BranchLabel) shown at this node. */
    @NotNull
    List getLabels();

    /** Whether the branch was created by a copy in this revision. */
    boolean isCopy();

    /** Whether the branch was removed in this revision. */
    boolean isLast();

    /** Whether the revision changed the selected path. */
    boolean isSelected();
}
