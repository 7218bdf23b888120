package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the revision graph: one revision of a location, with the labels of the branches and
 * tags made from it.
 */
public interface RevisionRow {
    @NotNull
    SvnEntry getEntry();

    /**
     * The node and revision of the row.
     */
    @NotNull
    NodeIdRevision getRevision();

    /**
     * What identifies the row across rebuilds of the graph.
     */
    @NotNull
    Object getRevisionKey();

    /**
     * The location (trunk, branch or tag) the row belongs to.
     */
    @NotNull
    RevisionNode3 getBranch();

    @NotNull
    List getChildren();

    /**
     * The {@link BranchLabel}s of the row.
     */
    @NotNull
    List getLabels();

    @NotNull
    String getText();
}
