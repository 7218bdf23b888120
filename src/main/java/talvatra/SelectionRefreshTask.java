/*
 * Shows a revision range for the merge item selected in a table, but only while the view is in
 * files mode. start wires listeners on the view mode provider and the table so that every change
 * re-runs updateState. Through computeEnabled, updateState enables the task only when
 * resolveTarget finds a target. execute resolves the same target again and hands the presenter a
 * range built from it and the source triple.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class SelectionRefreshTask extends BaseTask {
    private final ActionContext2 context;
    private final RevisionTriple source;
    private final Selection2 presenter;
    private final DefaultSettings view;

    private ItemTable listener;
    private ViewModeProvider selection;

    public SelectionRefreshTask(ActionContext2 context, RevisionTriple source, Selection2 presenter, DefaultSettings view) {
        this.context = context;
        this.source = source;
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    protected void execute() {
        // Throws when no target resolves; computeEnabled reports false in that same case.
        PathRevision pathRevision = (PathRevision) Preconditions.checkNotNull(this.resolveTarget());
        SvnUrl e = this.source.getPeg();
        // The source peg URL is passed for both of the last two arguments.
        RevisionRangeSelection range = new RevisionRangeSelection(pathRevision, this.source.getStart(), e, e);
        // resolveTarget returns a target only in files mode, so this is true whenever execute gets
        // past the check above, unless the mode changed in between.
        boolean notDirectories = !"directories".equals(this.selection.getViewMode());
        this.presenter.show(range, notDirectories, this.view, this.context);
    }

    @Override
    protected boolean computeEnabled() {
        return super.computeEnabled() && this.resolveTarget() != null;
    }

    /**
     * Any change to the selection kind, to the table, or to its selected item re-evaluates whether
     * the task can run. The final updateState() covers the initial state.
     */
    public void start(ItemTable listener, ViewModeProvider selection) {
        this.listener = listener;
        this.selection = selection;
        selection.addListener(() -> {
            this.updateState();
        });
        listener.addListener((Runnable) () -> {
            this.updateState();
        });
        listener.addChangeListener(() -> {
            this.updateState();
        });
        this.updateState();
    }

    @Nullable
    private PathRevision resolveTarget() {
        // Null until start has set the providers, so the task stays disabled before then.
        if (this.selection == null) {
            return null;
        } else {
            String kind = this.selection.getViewMode();
            // Only "files" yields a target; "unresolved-sources" and every other mode give null.
            if ("unresolved-sources".equals(kind)) {
                return null;
            } else if ("files".equals(kind)) {
                MergeItem item = (MergeItem) this.listener.getSelected();
                if (item == null) {
                    return null;
                } else {
                    NodeIdRevision nodeRevision = item.getRevisionRange();
                    if (nodeRevision == null) {
                        return null;
                    } else {
                        long revision = nodeRevision.getRevision();
                        // Negative revisions give null; a revision of 42 with node id n yields the
                        // source start URL with n appended, at revision 42.
                        if (revision < 0L) {
                            return null;
                        } else {
                            return new PathRevision(this.source.getStart().appendPath(nodeRevision.getNodeId()), revision);
                        }
                    }
                }
            } else {
                return null;
            }
        }
    }
}
