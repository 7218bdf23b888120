package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A selected node that stands for the nodes it contains.
 */
public interface NodeContainer {
    @NotNull
    List getChildren();
}
