package talvatra;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a tree of nodes into the rows a table shows.
 */
@FunctionalInterface
public interface TreeBuilder {
    /**
     * Fills displayed with the entries the table shows and allEntries with every entry of the
     * tree.
     */
    @Nullable
    Void build(@Nullable Object root, List displayed, List allEntries);
}
