/*
 * Drives conflict resolution from the UI selection: acceptsSelection decides when the action is
 * enabled, and the three perform callbacks route a selection to a directory dialog, a
 * tree-conflict flow or a file dialog. The file and tree-conflict flows run in two steps on the
 * command queue: the first reads the current conflict state with the Subversion session, the
 * second shows a dialog with the action context. Dialog listeners then queue a ResolveOperation
 * through this action's root provider.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class ResolveAction extends AbstractRootedSelectionAction {
	private final EnabledProvider enabledProvider;

	public ResolveAction(
		@NotNull SelectionModel selectionModel,
		EnabledProvider directorySelectorEnabledProvider,
		@NotNull Host actionHost) {
		super(selectionModel, actionHost);

		enabledProvider = directorySelectorEnabledProvider;
		// Runs only after the enabled provider is stored, so anything updateState() triggers already sees
		// it.
		updateState();
	}

	/**
	 * Enabled when any one test holds: every item is conflicted or missing or the single file is
	 * tree-conflicted, the selected set fits within the conflict flags, or the node selection
	 * matches directories.
	 */
	@Override
	protected boolean acceptsSelection(
		@NotNull ItemList itemSelection,
		@NotNull SelectionSet selectionSet,
		@NotNull NodeSelection nodeSelection) {
		FileNode2 node = itemSelection.single();
		boolean itemsMatch = itemSelection.containsAllKeys(ResolveOperation.resolvableStatuses) ||
			node != null && node.isTreeConflicted();
		boolean setsMatch = selectionSet.isSubsetOf(ResolveOperation.conflictFlags, true);
		boolean directoriesMatch = nodeSelection.matches(SvnNodeKind.DIRECTORY, true);

		return itemsMatch || setsMatch || directoriesMatch;
	}

	/**
	 * Property selections pass true, so the depth chooser is enabled and both depth and accept
	 * choice can be picked.
	 */
	@Override
	protected void performOnProperty(
		@NotNull SelectionModel selectionModel,
		@NotNull SelectionSet selectionSet) {
		DirectoryNode node = selectionSet.single();
		resolveDirectory(node, true);
	}

	@Override
	protected void performOnItem(
		@NotNull SelectionModel selectionModel,
		@NotNull ItemList itemSelection) {
		FileNode2 node2 = itemSelection.single();

		// A single tree-conflicted file takes the tree-conflict flow; any selection where single()
		// gives null goes to resolveConflict and its multi-file dialog.
		if (node2 != null && node2.isTreeConflicted()) {
			markTreeConflictResolved(node2);
			return;
		}

		resolveConflict(itemSelection, node2);

	}

	/**
	 * The status view passes false, so the depth chooser is disabled at EMPTY, which also keeps
	 * the accept combo disabled on its merged default; the directory is then only marked resolved.
	 */
	@Override
	protected void performOnStatus(
		@NotNull SelectionModel selectionModel,
		@NotNull NodeSelection nodeSelection) {
		DirectoryNode directoryNode = nodeSelection.getProjectEntry();
		resolveDirectory(directoryNode, false);
	}

	/**
	 * The first lambda only reads state with the session; the one it returns shows the dialog.
	 * With a single node its conflict info is fetched; with none it stays null and the multi-file
	 * dialog is used.
	 */
	private void resolveConflict(final ItemList itemSelection, final FileNode2 node2) {
		rootProvider.getCommandQueue().add(SimpleCommandRunner.create(
			(session, svnContext, cancelToken) -> {
				final ConflictInfo conflictInfo;
				if (node2 != null) {
					Path path = node2.getRepoPath().toFilePath();
					conflictInfo = UrlUtil.getConflictState(path, session);
				} else {
					conflictInfo = null;
				}
				return actionContext -> {
					if (node2 != null) {
						if (conflictInfo == null) {
							Dialogs.showError(null,
							                         getName(), node2.getRepoPath().getDisplayPath() + " has no more conflict.", "The conflict might have been resolved since TalvaTra has last refreshed from the file system.", false, rootProvider.getActionContext());
							return;
						}

						RepoPath2 base = null;
						RepoPath2 mine = null;
						RepoPath2 theirs = null;

						// Each conflict file is located only when present; an absent one is passed
						// to the dialog as null.
						try {
							SourceUrl vc = rootProvider.getSource();
							if (conflictInfo.getBasePath() != null) {
								base = vc.locate(
									conflictInfo.getBasePath(),
									NodeInfo.FILE).getRepoPath();
							}
							if (conflictInfo.getTheirPath() != null) {
								theirs = vc.locate(
									conflictInfo.getTheirPath(),
									NodeInfo.FILE).getRepoPath();
							}
							if (conflictInfo.getMyPath() != null) {
								mine = vc.locate(
									conflictInfo.getMyPath(),
									NodeInfo.FILE).getRepoPath();
							}
						} catch (CacheException e) {
							throw new SvnWrapperException(e);
						}

						// Non-merged choices are enabled only for text conflicts. Arguments are
						// the conflicted file, then base, theirs and mine, which the dialog shows
						// beside the merged, base, theirs and mine options.
						ResolveFileDialog dialog = new ResolveFileDialog(
							node2.getConflictType() == ConflictType.TEXT,
							node2.getRepoPath(),
							base,
							theirs,
							mine, rootProvider.getActionContext());
						dialog.open(new ResolveFileListener(this, itemSelection, dialog));
					} else {
						// For several items the non-merged choices are enabled only if every item
						// is a text conflict.
						ResolveFilesDialog dialog = new ResolveFilesDialog(
							allConflicted(itemSelection), rootProvider.getActionContext());
						dialog.open(new ResolveFilesListener(this, itemSelection, dialog));
					}
				};
			},
			rootProvider.createSvnEnvironment(),
			rootProvider.getActionContext())
		);
	}

	/**
	 * Resolves exactly the selected items with depth EMPTY, so directories among them are not
	 * descended into.
	 */
	void resolveWith(final ItemList itemSelection, ConflictFileKind acceptChoice) {
		CommandExecutor preparer = new ResolveOperation(
			NodeFactory.createNodes(itemSelection.getItems(), false, true),
			Depth3.EMPTY,
			acceptChoice,
			rootProvider.getSource());

		CommandPerformer.execute(rootProvider, preparer, ResolveOperation.getMarkResolvedTitle());
	}

	private void resolveDirectory(final DirectoryNode entry, boolean acceptCommits) {
		ActionContext2 parent = rootProvider.getActionContext();
		ResolveDirectoryDialog dialog = new ResolveDirectoryDialog(acceptCommits, enabledProvider, parent);
		dialog.open(new DirectoryResolveListener(this, dialog, entry));
	}

	/**
	 * No lookup result shows an error; no details asks for confirmation and marks it resolved
	 * through TreeConflictMarkListener; with details a ResolveTreeConflictPage lets
	 * TreeConflictResolveListener choose.
	 */
	private void markTreeConflictResolved(@NotNull final FileNode2 conflict) {
		rootProvider.getCommandQueue().add(SimpleCommandRunner.create(
			(session, svnContext, cancelToken) -> {
				Path path = conflict.getRepoPath().toFilePath();
				ConflictInfo conflictInfo = UrlUtil.getConflictState(path, session);
				final TreeConflictLookup treeLookup = TreeConflictLookup.lookup(conflictInfo);
				return actionContext -> {
					if (treeLookup == null) {
						Dialogs.showError(null,
						                         getName(), conflict.getRepoPath().getDisplayPath() + " has no tree conflict.", "The tree conflict might have been resolved since TalvaTra has last refreshed from the file system.", false, rootProvider.getActionContext());
						return;
					}

					final TreeConflictDetails details = treeLookup.getDetails();
					if (details == null) {
						CheckboxDialog dialog = new CheckboxDialog(
							null,
							ResolveLabels.getMarkResolvedLabel(),
							"Do you want to mark the tree conflict as resolved?", "Marking the tree conflict as resolved will only remove the 'conflict' marker from the file.", ResolveLabels.getMarkResolvedTitle(), false, actionContext);
						dialog.open(new TreeConflictMarkListener(this, conflict));
					} else {
						ResolveTreeConflictPage page = new ResolveTreeConflictPage(conflict.getRepoPath(), details, actionContext);
						page.setListener(new TreeConflictResolveListener(this, page, conflict));
					}
				};
			},
			rootProvider.createSvnEnvironment(),
			rootProvider.getActionContext())
		);
	}

	/**
	 * Also true for an empty list, since the loop then finds no non-text conflict.
	 */
	private static boolean allConflicted(ItemList itemSelection) {
		for (FileNode2 node : (List<FileNode2>) itemSelection.getItems()) {
			if (node.getConflictType() != ConflictType.TEXT) {
				return false;
			}
		}
		return true;
	}
}
