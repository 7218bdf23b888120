/*
 * Immutable result of preparing an apply: the merge host root, the item list, a handler, a
 * revision triple, and whether preparation succeeded. PatchApplyCommand combines isSuccessful with
 * its force flag to choose between reporting the root and opening the dry-merge step.
 */
package talvatra;

import java.util.List;

public class ApplyPlan {
    private final MergeHost root;
    private final List items;
    private final Placeholder handler;
    private final RevisionTriple filter;

    private final boolean successful;

    public ApplyPlan(MergeHost root, List items, Placeholder handler, RevisionTriple filter, boolean successful) {
        this.root = root;
        this.items = items;
        this.handler = handler;
        this.filter = filter;
        this.successful = successful;
    }

    public MergeHost getRoot() {
        return root;
    }

    public List getItems() {
        return items;
    }

    public Placeholder getHandler() {
        return handler;
    }

    public RevisionTriple getFilter() {
        return filter;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
