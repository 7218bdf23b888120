package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A link of a revision graph node: the line of history it belongs to, with the link it was
 * copied from and the kind of location (trunk, branch, tag) it lies at.
 */
interface GraphLink {
    /**
     * The link this one was copied from; null for a line of history that starts fresh.
     */
    @Nullable
    GraphLink getParentLink();

    /**
     * Where the link lies in the repository layout; null when the layout does not know it.
     */
    @Nullable
    LocationInfo getLocation();
}
