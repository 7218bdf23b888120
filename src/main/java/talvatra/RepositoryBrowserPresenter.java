/*
 * Connects the repository browser model to the dialog. It creates the model with a
 * PresenterCallback that sends tasks to its own BrowserStateTracker, builds the browser panel,
 * loads a request, and exposes the tree's single selected node, the active entry and the revision.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryBrowserPresenter
{
	private final boolean allowDirectories;
	final RepositoryBrowserModel model;
	final TreeUpdateTask state;

	public RepositoryBrowserPresenter(boolean files, @NotNull BooleanCallback callback, @NotNull Executor executor, @NotNull RepositoryContext context, @NotNull ViewHost viewHost, @NotNull ActionContext2 actionContext)
	{
		// The files parameter is stored as allowDirectories and later passed to the panel as its
		// allowMultiple flag.
		allowDirectories = files;
		// PresenterCallback receives this before state is assigned; it reads state only when a
		// task is submitted.
		model = RepositoryBrowserModel.create(new PresenterCallback(this), context, actionContext);

		state = new BrowserStateTracker(this, executor, viewHost, callback);
	}

	@Nullable
	public PathSelection getSelection()
	{
		RepositoryNode tree = getCurrentTree();
		// Without a single item this gives null; otherwise the flag passed is whether the node is
		// an SvnNode.
		return tree != null ? new PathSelection(tree.getPath(), tree instanceof SvnNode) : null;
	}

	@Nullable
	public Long getRevision()
	{
		return model.getRevision();
	}

	public Control createControl(Composite parent)
	{
		return RepositoryBrowserPanel.create(model, null, true, allowDirectories, state.getQueue(), parent);
	}

	public void setSelectionListener(@NotNull SelectionChangeListener listener)
	{
		model.getSession().getTreeRefresher().addSelectionListener(listener::selectionChanged);
	}

	public void load(@NotNull LocationRevision request)
	{
		model.loadRequest(request, null);
	}

	@Nullable
	public SvnUrl getTargetEntry()
	{
		return model.getActiveEntry();
	}


	@Nullable
	private RepositoryNode getCurrentTree()
	{
		return model.getSession().getTreeRefresher().getSingleItem();
	}
}
