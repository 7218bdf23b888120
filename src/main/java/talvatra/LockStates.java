package talvatra;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Sets of node states by what may be done with the locks of their items.
 */
public final class LockStates {
    /**
     * The states of items whose lock may be released: they exist in the repository, even when
     * scheduled for removal or missing locally.
     */
    public static final Set UNLOCKABLE = Collections.unmodifiableSet(EnumSet.of(SvnNodeKind.UNCHANGED, SvnNodeKind.MODIFIED,
            SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.MERGED, SvnNodeKind.REMOVED, SvnNodeKind.MISSING, SvnNodeKind.CONFLICT,
            SvnNodeKind.LOCKED, SvnNodeKind.SWITCHED));

    private LockStates() {
    }
}
