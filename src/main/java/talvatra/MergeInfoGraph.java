package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A revision graph view whose merges can be loaded: it hands out the load task and shows the
 * merges as they come in.
 */
public interface MergeInfoGraph {

    /** Forgets the merges loaded before. */
    void clear();

    @NotNull
    RevisionGraph getRevisionGraph();

    /** After how many loaded ranges the view is redrawn while loading. */
    int getLimit();

    /** The task that loads the merge information of the ranges (MergeRange). */
    @NotNull
    Task load(@NotNull Set ranges, @NotNull SvnContext environment, @NotNull MergeInfoHandler handler, @NotNull ActionContext2 context);
}
