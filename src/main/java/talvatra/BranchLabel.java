package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A branch or tag name shown at a node of the revision graph.
 */
public interface BranchLabel {
    @NotNull
    String getLabel();

    /**
     * The branch or tag location the label names.
     */
    @NotNull
    LocationInfo getNode();
}
