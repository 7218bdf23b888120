/*
 * Chooses what to open for the single selected node from its kind and state. execute returns early
 * when the workspace is busy or single() yields null. It then tests four branches in order and
 * runs only the first that matches: the conflict solver, a file comparison, a compare handler or a
 * batch merge. A node that matches none of them is left alone.
 */
package talvatra;

import java.util.List;

public final class SmartOpenJob extends AbstractProgressTask
{
	private final ProjectTreeView treeView;
	private final OpenFileContext openContext;
	private final CompareContext reporter;
	private final ConflictSolverContext targetFactory;
	private final Edition mergeChecker;
	private final Host jobHost;
	private final MessageEditorFactory settings;

	public SmartOpenJob(ProjectTreeView treeView, OpenFileContext openContext, CompareContext reporter,
						ConflictSolverContext targetFactory, Edition mergeChecker, Host jobHost, MessageEditorFactory settings)
	{
		this.treeView = treeView;
		this.openContext = openContext;
		this.reporter = reporter;
		this.targetFactory = targetFactory;
		this.mergeChecker = mergeChecker;
		this.jobHost = jobHost;
		this.settings = settings;
		setName("smart open");
	}

	@Override
	protected void execute()
	{
		SelectionModel workspace = this.jobHost.getWorkspace();
		if (workspace.isBusy())
		{
			return;
		}
		ItemList nodeSelection = workspace.getSelection();
		FileNode2 node = nodeSelection.single();
		if (node == null)
		{
			return;
		}
		// Order matters: a node of kind r that is DELETED goes to the compare handler only while
		// mergeChecker reports available; otherwise it falls through to the merge branch, which
		// also accepts r.
		if (isPrimaryKind(node))
		{
			ConflictSolverJob job = new ConflictSolverJob(node.getRepoPath(), this.jobHost, this.jobHost, this.targetFactory,
					this.jobHost.getActionContext(), treeView.getViewFilter());
			SimpleCommandRunner.execute(this.jobHost, job);
		}
		else if (isInDiffSet(node))
		{
			List nodes = NodeFactory.createNodes(nodeSelection.getItems(), false, true);
			FileComparison.startComparison(nodes, true, this.reporter, Runnables.EMPTY, this.jobHost.getTaskExecutor(),
					this.jobHost, this.jobHost.getActionContext(), treeView.getStatusTree(), treeView.getViewFilter(), this.jobHost.getExecutor());
		}
		else if (isDirectoryOfKind(node) && this.mergeChecker.isAvailable())
		{
			CompareFileHandler.start(node, treeView, this.reporter, this.jobHost);
		} else if (isFolderKind(node))
		{
			List nodes = NodeFactory.createNodes(nodeSelection.getItems(), false, true);
			MergeBatchCommand.performMerge(nodes, this.openContext, treeView, this.jobHost, this.settings);
		}
	}

	private boolean isPrimaryKind(FileNode2 node)
	{
		return node.getKind() == CollectionUtils.e || node.getKind() == CollectionUtils.f;
	}

	private boolean isInDiffSet(FileNode2 node)
	{
		SvnNodeKind kind = node.getKind();
		// Kinds r and h are excluded even if IGNORED_PROPERTIES contains them, which leaves them
		// for the later branches.
		return kind != CollectionUtils.r && kind != CollectionUtils.h && FileComparison.IGNORED_PROPERTIES.contains(kind);
	}

	private boolean isDirectoryOfKind(FileNode2 node)
	{
		return node.getKind() == CollectionUtils.r && node.getState() == StateValue.DELETED;
	}

	private boolean isFolderKind(FileNode2 node)
	{
		SvnNodeKind purpose = node.getKind();
		// j is accepted here too, so a j node reaches the merge branch once the earlier branches
		// have rejected it.
		return purpose == CollectionUtils.r || purpose == CollectionUtils.h || purpose == CollectionUtils.j;
	}
}
