/*
 * Shows a comparison of the file currently selected in an attached item table and steps between
 * changed files. The constructor installs a ComparisonFactory as the loader and registers for
 * settings changes. Any settings change reloads the contents, and dispose unregisters the panel.
 * setListSource must be called before selection events or findAdjacentChange run, since both read
 * the table field. Selection changes go through refreshSelection, which either clears the view or
 * shows the new file. The base class then calls applyChange, loadChanges and resolveItem, which
 * cast the item to FileNode2 and forward it to the factory.
 */
package talvatra;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.ActionIds;

/**
 * Shows comparison of files.
 */
public final class ChangesPanel extends ChangesViewBase implements SettingsChangeListener {
	/**
	 * Change kinds that count as a change for previous/next navigation; files in any other state
	 * are skipped.
	 */
	private static final Set trackedStates = CollectionUtils.setOf(CollectionUtils.MODIFIED, CollectionUtils.ADDED, CollectionUtils.DELETED, CollectionUtils.CONFLICTED);

	private final SettingsChangeRegistry changeWatcher;

	private ItemTable listSource;

	public ChangesPanel(ChangesViewSettings listModel, ViewContext parentApi, SvnEnvironmentFactory svnEnvironmentFactory, ProjectSettingsSupplier projectSettingsSupplier, SettingsChangeRegistry changeWatcher, FontSpec fontSpec, Object syncDispatcher, Executor externalExecutor) {
		super(parentApi, fontSpec, listModel, syncDispatcher, externalExecutor);
		// The constructor requires an external executor that is not a RunnableManager and passes
		// that condition to Preconditions.check.
		Preconditions.check(!(externalExecutor instanceof RunnableManager));

		this.changeWatcher = changeWatcher;
		// The loader shares the base class's item list and settings. createDiffPair and
		// loadComparison later cast the controller back to this ComparisonFactory.
		setLoader(new ComparisonFactory(getItems(), getSettings(), projectSettingsSupplier, svnEnvironmentFactory));

		// listen to settings changes
		changeWatcher.addListener(this);
	}

	@Override
	public void settingsChanged() {
		reloadContents();
	}

	/**
	 * The cast holds only while the controller is the ComparisonFactory installed in the
	 * constructor.
	 */
	protected ResultPair createDiffPair(FileNode2 node, ChangesContentsController controller) {
		//noinspection ConstantConditions
		return ((ComparisonFactory) controller).createDiffPair(node.getRepoPath());
	}

	protected boolean loadComparison(FileNode2 node, TextSettings lastSettings, ChangesContentsController controller, CancelToken cancel, boolean complete) throws CancellationException {
		//noinspection ConstantConditions
		return ((ComparisonFactory) controller).loadComparison(node.getRepoPath(), lastSettings, cancel, complete);
	}

	@Override
	@NotNull
	protected String getTitle() {
		final StringBuilder res = new StringBuilder();
		res.append("Changes");

		// With a current file named "a.txt" the title is "Changes for a.txt"; with no current item
		// it is just "Changes".
		final FileNode2 current = (FileNode2) getCurrentItem();
		if (current != null) {
			res.append(" for ");
			res.append(current.getName());
		}

		return res.toString();
	}

	@NotNull
	protected FileKey getNodeData(@NotNull FileNode2 node) {
		return node.getKey();
	}

	@Override
	@Nullable
	protected FileNode2 findAdjacentChange(int increment) {
		// With no selection there is nothing to step from. With exactly one selected row the whole
		// table is walked, so navigation can leave the selection; with several, the walk stays
		// within the selected rows.
		int configuration = listSource.getSelectionCount();
		if (configuration == 0) {
			return null;
		}

		final List nodes;
		if (configuration == 1) {
			nodes = listSource.getItems();
		} else {
			nodes = listSource.getSelectedItems();
		}

		// If the current item is not in the chosen list, for example not among several selected
		// rows, no neighbour is returned.
		final int current = nodes.indexOf(getCurrentItem());
		if (current<0) {
			return null;
		}

		final int last = nodes.size() - 1;
		// increment is the step and its sign the direction. Example: current 3, increment -1, last
		// 5 checks indexes 2, 1 and 0, then stops at -1 because it is outside 0..last.
		for (int i = current + increment; RangeUtil.isInRange((long) 0, (long) i, (long) last) ; i += increment) {
			FileNode2 res = (FileNode2) nodes.get(i);
			if (trackedStates.contains(res.getChangeKind())) {
				// The table selection is moved to the node that is returned, so it follows the
				// navigation.
				listSource.select(res);
				return res;
			}
		}

		return null;
	}

	@Override
	public void dispose() {
		super.dispose();
		// After unregistering, the registry no longer calls settingsChanged, and so
		// reloadContents, on this disposed panel.
		changeWatcher.removeListener(this);
	}

	public void setListSource(ItemTable listSource) {
		this.listSource = listSource;
		// Every selection change in the table re-evaluates what the panel shows.
		listSource.addSelectionListener(() -> refreshSelection());
	}

	public void initializeActions(PanelContext panel) {
		// Toolbar order is a separator, refresh, a separator, then previous and next change.
		fillToolbar(panel, toolbar -> {
			toolbar.addSeparator(false);
			toolbar.add(panel.getAction(ActionIds.CHANGES_REFRESH));

			toolbar.addSeparator(false);
			toolbar.add(panel.getAction(DiffActions.PREVIOUS_CHANGE));
			toolbar.add(panel.getAction(DiffActions.NEXT_CHANGE));
		});
	}

	private void refreshSelection() {
		// The list source names its selected directory while no file of its table is selected.
		FileNode2 newSelection = listSource.getSelectionCount() > 0 && listSource.getSelectedItem() instanceof FileNode2 file ? file : null;
		FileNode2 oldSelection = (FileNode2) getCurrentItem();

		// This branch covers both an empty selection and a selected item that is not a FileNode2.
		if (newSelection == null) {
			// no current node anymore
			clearContents();
		} else {
			// Reselecting a node with the same path keeps the current position in the diff; a
			// different path jumps to its first change.
			final GotoMode internalSelection = oldSelection != null && isSameLocation(newSelection, oldSelection) ? GotoMode.PRESERVE : GotoMode.TO_FIRST_CHANGE;
			showItem(newSelection, internalSelection);
		}
	}

	private boolean isSameLocation(@NotNull FileNode2 node1, @NotNull FileNode2 node2) {
		// Only the path strings are compared, so two nodes with equal paths count as the same
		// location even if they are different objects.
		return node1.getRepoPath().getPath().equals(node2.getRepoPath().getPath());
	}

	@Override
	protected boolean applyChange(final Object item, TextSettings lastSettings, ChangesContentsController controller, CancelToken cancel, boolean complete) throws CancellationException {
		// The base class hands over an untyped item; the cast requires a FileNode2.
		return loadComparison((FileNode2) item, lastSettings, controller, cancel, complete);
	}

	@Override
	protected ResultPair loadChanges(final Object item, ChangesContentsController controller) {
		return createDiffPair((FileNode2) item, controller);
	}

	@Override
	@NotNull
	protected FileKey resolveItem(@NotNull final Object changedNode) {
		return getNodeData((FileNode2) changedNode);
	}
}
