package talvatra;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The order of the nodes of a tree: compares siblings and lists a node's children in that order.
 */
public interface TreeOrdering extends Comparator {

    @NotNull
    List childrenOf(Object node);
}
