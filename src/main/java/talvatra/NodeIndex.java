package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tag and branch layouts known for the repositories the program works with, found by the URLs
 * they cover.
 */
public interface NodeIndex extends BranchLookup {

    /**
     * Whether the layouts have been read, so lookups can answer.
     */
    boolean isLoaded();

    /**
     * The layout whose root holds the URL, the deepest one when several do.
     *
     * @param orDefault whether a URL outside every stored layout gets the default layout of its
     *                  repository
     */
    @Nullable
    TagBranchLayout findLayout(@NotNull SvnUrl url, boolean orDefault);

    /**
     * As {@link #findLayout(SvnUrl, boolean)}, with layouts rooted above the parent URL left out.
     */
    @Nullable
    TagBranchLayout findLayout(@NotNull SvnUrl url, boolean orDefault, @Nullable SvnUrl parentUrl);

    /**
     * The root of the layout that holds the URL, as {@link #findLayout(SvnUrl, boolean)} finds it;
     * null when there is none.
     */
    @Nullable
    default SvnUrl getRepositoryRoot(@NotNull SvnUrl url, boolean orDefault) {
        final TagBranchLayout layout = findLayout(url, orDefault);
        return layout != null ? layout.getRoot() : null;
    }

    /**
     * Stores a layout; a layout with the same root is replaced.
     */
    void addLayout(@NotNull TagBranchLayout layout);

    void remove(@NotNull TagBranchLayout layout);

    /**
     * Called before the root of a stored layout changes, so the index can drop the old root.
     */
    void beforeLayoutChange(@NotNull TagBranchLayout layout);

    /**
     * Called after the root of a stored layout changed, so the index can file it under the new root.
     */
    void afterLayoutChange(@NotNull TagBranchLayout layout);

    /**
     * The stored layouts (TagBranchLayout), outermost roots first.
     */
    @NotNull
    List getTreeRoots();
}
