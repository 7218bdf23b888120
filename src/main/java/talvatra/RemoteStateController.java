/*
 * Selection action that refreshes the view; it observes its RefreshManager and re-checks its
 * enabled state after each refresh event. It is enabled only when the base class allows it, a root
 * exists and no refresh is running. For a partially scanned root, execute either refreshes the
 * selection directly or asks through RefreshDialog; otherwise it refreshes by the configured
 * descend mode.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Implements refresh of currently selected items.
 */
public final class RemoteStateController extends AbstractSelectionAction2 implements RefreshListener5 {
	private final Host selectionSource;
	/**
	 * Package-visible because PendingRefreshTask runs its refreshes through it.
	 */
	final RefreshManager refreshView;
	private final RefreshSettingsProvider refreshSettings;

	public RemoteStateController(@NotNull final SelectionModel selection, final RefreshManager view, final RefreshSettingsProvider refreshSettings, final Host selectionSource) {
		super(selection);
		this.refreshView = view;
		this.refreshSettings = refreshSettings;
		this.selectionSource = selectionSource;

		// Registers as observer before the first updateState, so later refresh events keep the
		// state current.
		refreshView.addObserver(this);
		updateState();
	}

	/**
	 * ROOT mode refreshes all roots. Other modes refresh the selected ProjectNode's entry,
	 * recursively when the mode is SELECTED_RECURSIVE or ignored files are shown, and fall back to
	 * all roots when no project entry is selected.
	 */
	private static void applyRefreshMode(final RefreshSettings refreshSettings, final RefreshManager refreshView) {
		final ProjectTreeView treeView = refreshView.getConfig();
		if (refreshSettings.getDescendMode() == DescendMode.ROOT) {
			refreshView.refreshRoots();
		} else {
			final Node selection = treeView.getChangeSetList().getCurrentNode();
			final DirectoryNode dir;
			if (selection != null && selection.getValue() instanceof ProjectNode) {
				dir = ((ProjectNode) selection.getValue()).getProjectEntry();
			} else {
				dir = null;
			}

			if (dir == null) {
				refreshView.refreshRoots();
			} else {
				refreshView.refreshDirectory(dir, refreshSettings.getDescendMode() == DescendMode.SELECTED_RECURSIVE || treeView.isShowIgnored());
			}
		}
	}

	@Override
	protected boolean isEnabledFor(@NotNull final SelectionModel selection) {
		if (!super.isEnabledFor(selection)) {
			return false;
		}
		return selectionSource.getRoot() != null && !refreshView.isRunning();
	}

	@Override
	protected void execute(@NotNull final Object selection) {
		// isEnabledFor enables the action only while the root is non-null, which this check relies
		// on.
		if (Preconditions.checkNotNull(selectionSource.getRoot()).isPartiallyScanned()) {
			refreshRemoteState();
		} else {
			applyRefreshMode(refreshSettings.getSettings(), refreshView);
		}
	}

	@Override
	public void onRefreshRequested() {
		scheduleContextRefresh();
	}

	@Override
	public void onRefreshScheduled() {
		scheduleContextRefresh();
	}

	private void scheduleContextRefresh() {
		// Defers updateState through ApplicationContext.runLater instead of running it inside the
		// refresh callback.
		ApplicationContext.runLater(() -> updateState());
	}

	private void refreshRemoteState() {
		final ProjectTreeView refreshView1 = this.refreshView.getConfig();

		final ChangeSetItem selection = (ChangeSetItem) refreshView1.getChangeSetList().getSelectedItem();

		DirectoryNode baseLocation = null;
		WorkingCopyNode2 root = null;
		if (selection instanceof ProjectNode) {
			baseLocation = ((ProjectNode) selection).getProjectEntry();
			root = WorkingCopyNode2.findRoot((ProjectNode) selection);
		}

		// Refreshes directly only when a ProjectNode entry is selected and the root reports no
		// unversioned children under it. There, ROOT mode refreshes only scanned directories, not
		// all roots. Otherwise the dialog decides; a null baseLocation makes a recursive choice
		// refresh all roots.
		if (baseLocation != null && !root.hasUnversionedChildren(baseLocation)) {
			final DescendMode descendMode = refreshSettings.getSettings().getDescendMode();
			if (descendMode == DescendMode.ROOT) {
				refreshView.refreshScanned();
			} else {
				refreshView.refreshDirectory(baseLocation, descendMode == DescendMode.SELECTED_RECURSIVE || refreshView1.isShowIgnored());
			}
		} else {
			final RefreshDialog dialog = new RefreshDialog(selectionSource.getActionContext());
			dialog.open(new PendingRefreshTask(this, dialog, baseLocation));
		}
	}
}
