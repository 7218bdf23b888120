package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text conflicted file with the three files Subversion wrote beside it: the common ancestor
 * ("NAME.rOLD"), the working version ("NAME.mine" or "NAME.working") and the incoming version
 * ("NAME.rNEW").
 */
public final class ConflictEntry {
    private static final String REVISION_INFIX = ".r";

    @NotNull
    private final RepoPath2 target;
    @NotNull
    private final RepoPath2 base;
    @NotNull
    private final RepoPath2 mine;
    @NotNull
    private final RepoPath2 theirs;

    private ConflictEntry(@NotNull final RepoPath2 target, @NotNull final RepoPath2 base, @NotNull final RepoPath2 mine, @NotNull final RepoPath2 theirs) {
        this.target = target;
        this.base = base;
        this.mine = mine;
        this.theirs = theirs;
    }

    /**
     * Looks for the target's conflict files among the entries of its directory; null unless all
     * three are there.
     */
    @Nullable
    public static ConflictEntry of(@NotNull final RepoPath2 target, @NotNull final SvnGroup group) {
        final String name = target.getName();
        final RepoPath2 parent = target.getParent(false);
        RepoPath2 mine = null;
        RepoPath2 base = null;
        RepoPath2 theirs = null;
        long baseRevision = Long.MAX_VALUE;
        long theirsRevision = Long.MIN_VALUE;

        for (final RepoPath2 path : group.getPaths()) {
            final String fileName = path.getName();
            if (path.equals(target) || !fileName.startsWith(name) || !equal(path.getParent(false), parent)) {
                continue;
            }

            final String suffix = fileName.substring(name.length());
            if (suffix.equals(".mine") || suffix.equals(".working")) {
                mine = path;
                continue;
            }

            final long revision = parseRevision(suffix);
            if (revision < 0) {
                continue;
            }
            if (revision < baseRevision) {
                baseRevision = revision;
                base = path;
            }
            if (revision > theirsRevision) {
                theirsRevision = revision;
                theirs = path;
            }
        }

        if (mine == null || base == null || theirs == null || base.equals(theirs)) {
            return null;
        }
        return new ConflictEntry(target, base, mine, theirs);
    }

    @NotNull
    public RepoPath2 getTarget() {
        return target;
    }

    @NotNull
    public RepoPath2 getBase() {
        return base;
    }

    @NotNull
    public RepoPath2 getMine() {
        return mine;
    }

    @NotNull
    public RepoPath2 getTheirs() {
        return theirs;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof ConflictEntry && ((ConflictEntry) obj).target.equals(target);
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    /**
     * The revision of a ".rNNN" suffix; -1 for any other suffix.
     */
    private static long parseRevision(@NotNull final String suffix) {
        if (!suffix.startsWith(REVISION_INFIX) || suffix.length() == REVISION_INFIX.length()) {
            return -1;
        }
        try {
            return Long.parseLong(suffix.substring(REVISION_INFIX.length()));
        } catch (final NumberFormatException e) {
            return -1;
        }
    }

    private static boolean equal(@Nullable final RepoPath2 a, @Nullable final RepoPath2 b) {
        return a == null ? b == null : a.equals(b);
    }
}
