package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the SourceUrl that resolves local paths below a root to repository locations.
 */
public final class SourceUrls {
    /**
     * Locations are built with whole file paths over the empty root (see RepoRoot.EMPTY), so one
     * resolver serves every root.
     */
    private static final SourceUrl DEFAULT = new DefaultSourceUrlResolver();

    private SourceUrls() {
    }

    @NotNull
    public static SourceUrl of(@NotNull final RepoRoot root) {
        return DEFAULT;
    }
}
