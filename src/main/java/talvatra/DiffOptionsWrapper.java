package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * Conflict resolver of a merge that was asked for with diff options. JavaHL's merge takes no diff
 * options, so like the default resolver it postpones every conflict.
 */
final class DiffOptionsWrapper extends ConflictResolver {

    public DiffOptionsWrapper(@NotNull DiffOptions diffOptions) {
    }
}
