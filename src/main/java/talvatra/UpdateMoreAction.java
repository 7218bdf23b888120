/*
 * Offers "update more" on a single selected directory that can be updated and has a URL. Running
 * it queues an UpdateMoreCollector for that directory's repository path on the root provider's
 * command queue. The item-list variant only throws CacheException2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class UpdateMoreAction extends AbstractRootedAction {
	private final UpdateMoreContext updateContext;
	private final Selection3 dialogParent;

	public UpdateMoreAction(@NotNull SelectionModel context, @NotNull UpdateMoreContext updateContext,
			Selection3 dialogParent, @NotNull Host host) {
		super(context, host);
		this.updateContext = updateContext;
		this.dialogParent = dialogParent;

		// Runs after both fields are assigned, so the setup in updateState() can already see the
		// context and dialog parent.
		updateState();
	}

	@Override
	protected boolean acceptsSelection(ItemList items, SelectionSet leadItem) {
		DirectoryNode directoryLabel = leadItem.single();

		// A selection that yields no single directory node, or one without a URL, is refused.
		return UpdateAction.canUpdate(directoryLabel) && directoryLabel != null && directoryLabel.getUrl() != null;
	}

	@Override
	protected void performOnProperty(SelectionModel context, SelectionSet leadItem) {
		DirectoryNode directoryLabel = Preconditions.checkNotNull(leadItem.single());

		RepoPath2 controlPanel = directoryLabel.getRepoPath();

		// The collector does its repository work when the queue runs it, not here.
		UpdateMoreCollector task = new UpdateMoreCollector(controlPanel, updateContext, dialogParent, rootProvider);
		rootProvider.getCommandQueue().add(task);
	}

	@Override
	protected void performOnItem(SelectionModel context, ItemList items) {
		throw new CacheException2();
	}
}
