package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One line of a text made of nodes: the node it belongs to and its marked parts.
 */
public interface LineInfo {
    @NotNull
    LineNode getNode();

    /**
     * The marked parts of the line (Element); null if it has none.
     */
    @Nullable
    List getElements();
}
