/*
 * Graph handler that holds the show-all flag, UI settings and optional path filter. It resolves
 * the working copy root when handle is called and returns a task that opens the revision graph
 * dialog with them.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class RevisionGraphViewFactory implements GraphHandler {
	private final boolean showAll;
	private final UiStateConfig context;
	private final RepoPath2 filter;

	public RevisionGraphViewFactory(boolean showAll, UiStateConfig context, @Nullable RepoPath2 filter) {
		this.showAll = showAll;
		this.context = context;
		this.filter = filter;
	}

	@Override
	public TaskResult handle(RevisionRangeSelection source, SvnUrl repoRoot, RevisionGraphNode parentDialog, LogSession2 model, SvnSession session) {
		final WorkingCopyRoot workingRoot = WorkingCopyRoot.create(filter, session);
		return actionContext -> RevisionGraphDialog.show(showAll, source, repoRoot, parentDialog, model, context, workingRoot);
	}
}
