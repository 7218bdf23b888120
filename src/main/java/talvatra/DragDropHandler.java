/*
 * Adds drag-and-drop to an ItemTable. install creates one handler and registers it for copy and
 * move as drop target, drop handler and drag source. Dragged FileNode2 rows are exported as file
 * path strings through FileTransfer. A drop on a project entry pops up a copy/move/cancel menu. A
 * drop on a change-set node moves the dragged paths into that change set with
 * MoveChangesOperation. The canDrop and canDropList checks decide which drops are allowed;
 * performDrop and performDropList assert those preconditions again. The TreeNode3 overrides at the
 * end cast to Node and delegate.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.Nullable;

public final class DragDropHandler implements DragDataProvider, TableDragSource, DragPredicate, DropHandler {
	/**
	 * Used only by canDropOnTree to reject entries. executeOperation passes a fresh ChangeFilter
	 * instead.
	 */
	private final ChangeFilter cache;
	private final ItemTable popupMenu;

	/**
	 * Package-visible so that CopyMoveCommand can run its command against the same host.
	 */
	final Host tree;

	public static void install(@org.jetbrains.annotations.NotNull ItemTable popupMenu, @org.jetbrains.annotations.NotNull Host tree) {
		DragDropHandler handler = new DragDropHandler(popupMenu, tree);

		popupMenu.installDropTarget(DND.DROP_COPY | DND.DROP_MOVE, handler);
		popupMenu.setDropHandler(handler);

		popupMenu.installDragSource(DND.DROP_COPY | DND.DROP_MOVE, handler);
	}

	private DragDropHandler(@org.jetbrains.annotations.NotNull ItemTable popupMenu, @org.jetbrains.annotations.NotNull Host tree) {
		this.popupMenu = popupMenu;

		this.tree = tree;
		cache = new ChangeFilter();
	}

	public boolean isDraggable(@org.jetbrains.annotations.NotNull Node node) {
		// Only rows whose value is a ProjectNode with a non-null entry can be dragged, because
		// getPathOf returns null otherwise.
		return getPathOf(node) != null;
	}

	@Override
	public boolean acceptsColumn(Table table, int columnIndex) {
		// A drag can start only from the first column.
		return columnIndex == 0;
	}

	@Override
	@org.jetbrains.annotations.NotNull
	public DragData createDragData(List nodes, int columnIndex) {
		// All or nothing: a single non-FileNode2 node turns the whole drag into DragData.NONE.
		for (Object node1 : nodes) {
			if (!(node1 instanceof FileNode2)) {
				return DragData.NONE;
			}
		}

		return DragData.of(nodes);
	}

	@Override
	public DragDataProvider getDataProvider() {
		return this;
	}

	@Override
	@org.jetbrains.annotations.NotNull
	public Transfer getTransfer() {
		return FileTransfer.getInstance();
	}

	@Override
	@org.jetbrains.annotations.NotNull
	public Object toFileNames(@org.jetbrains.annotations.NotNull List nodes) {
		// One path string per node, in list order. Any node that is not a FileNode2 makes the cast
		// throw ClassCastException.
		String[] result = new String[nodes.size()];

		int index = 0;
		for (Object node1 : nodes) {
			FileNode2 node = (FileNode2) node1;
			String fileName = PathNames.toPathString(node.getRepoPath().toFilePath());
			result[(index++)] = fileName;
		}

		return result;
	}

	/**
	 * A single dragged node must be a ProjectNode whose entry exists, is not the root and has kind
	 * UNCHANGED.
	 */
	public boolean canDrop(@org.jetbrains.annotations.NotNull Node dragNode, @org.jetbrains.annotations.NotNull Node dropNode, boolean applyPreviousItems) {
		Object oDragNode = dragNode.getValue();

		if (!(oDragNode instanceof ProjectNode)) {
			return false;
		}

		DirectoryNode dragEntry = ((ProjectNode) oDragNode).getProjectEntry();
		if (dragEntry == null || dragEntry.isRoot() || dragEntry.getKind() != SvnNodeKind.UNCHANGED) {
			return false;
		}

		Selectable2 target = getTargetNode(dropNode);
		// The drop target's type decides which rule applies. Any other value, including a null
		// target, refuses the drop.
		if (target instanceof ProjectNode) {
			return isCompatibleTarget(dragNode, ((ProjectNode) target).getProjectEntry());
		} else if (target instanceof ChangeSetNode) {
			return isAllowedTreeDrop(dragNode, (ChangeSetNode) target);
		} else {
			return false;
		}
	}

	public boolean canDropList(@org.jetbrains.annotations.NotNull List dragNodes, @org.jetbrains.annotations.NotNull Node dropNode, boolean applyPreviousItems) {
		// The drag nodes themselves are checked by canDropEntries or canDropOnTree, depending on
		// the target.
		Selectable2 target = getTargetNode(dropNode);
		if (target instanceof ProjectNode) {
			return canDropEntries(dragNodes, (ProjectNode) target);
		} else if (target instanceof ChangeSetNode) {
			return canDropOnTree(dragNodes, (ChangeSetNode) target);
		} else {
			return false;
		}
	}

	public void performDrop(@org.jetbrains.annotations.NotNull Node dragNode, @org.jetbrains.annotations.NotNull Node dropNode, boolean applyPreviousItems, @org.jetbrains.annotations.NotNull Point location) {
		Selectable2 target = getTargetNode(dropNode);
		if (target instanceof ProjectNode) {
			ProjectNode projectNode = (ProjectNode) target;

			List items = new ArrayList();
			// Relies on canDrop having found an entry. If getPathOf returns null, checkNotNull
			// fails.
			RepoPath2 dragPath = ((DirectoryNode) Preconditions.checkNotNull(getPathOf(dragNode))).getRepoPath();
			items.add(dragPath);

			// applyPreviousItems decides whether Copy or Move comes first in the menu.
			showCopyMoveMenu(items, projectNode.getProjectEntry(), applyPreviousItems, location);
		} else if (target instanceof ChangeSetNode) {
			OperationResult changeSet = ((ChangeSetNode) target).getChangeSet();

			DirectoryNode dragEntry = (DirectoryNode) Preconditions.checkNotNull(getPathOf(dragNode));
			// Dropping an UNCHANGED entry on a change set clears that change set's flag before the
			// move runs.
			if (dragEntry.getKind() == SvnNodeKind.UNCHANGED) {
				changeSet.setFlagged(false);
			}

			executeOperation(Collections.singleton(dragEntry.getRepoPath()), changeSet);
		} else {
			// Reached only for targets that canDrop would have refused.
			throw new CacheException2("unsupported target path " + dropNode);
		}
	}

	public void performDropList(@org.jetbrains.annotations.NotNull List dragNodes, @org.jetbrains.annotations.NotNull Node dropNode, boolean applyPreviousItems, @org.jetbrains.annotations.NotNull Point location) {
		Selectable2 target = getTargetNode(dropNode);
		if (target instanceof ProjectNode) {
			ProjectNode projectNode = (ProjectNode) target;

			List items = new ArrayList();
			for (Object dragNode1 : dragNodes) {
				Object dragNode2 = dragNode1;
				// Every dragged node must be a FileNode2, as canDropList checks.
				Preconditions.check(dragNode2 instanceof FileNode2);
				RepoPath2 dragItem = ((FileNode2) dragNode2).getRepoPath();
				items.add(dragItem);
			}

			showCopyMoveMenu(items, projectNode.getProjectEntry(), applyPreviousItems, location);
		} else if (target instanceof ChangeSetNode) {
			OperationResult changeSet = ((ChangeSetNode) target).getChangeSet();

			// The HashSet keeps each repository path once, even if it is dragged twice.
			Set paths = new HashSet();

			for (Object dragNode1 : dragNodes) {
				Object dragNode2 = dragNode1;
				if (!(dragNode2 instanceof FileNode2)) {
					throw new AssertionError();
				}

				FileNode2 dragEntry = (FileNode2) dragNode2;
				paths.add(dragEntry.getRepoPath());
				// A single UNCHANGED entry among the dragged nodes is enough to clear the flag.
				if (dragEntry.getKind() == SvnNodeKind.UNCHANGED) {
					changeSet.setFlagged(false);
				}
			}

			executeOperation(paths, changeSet);
		} else {
			throw new CacheException2("unsupported target path " + dropNode);
		}
	}

	/**
	 * The target must exist, have a kind in VERSIONED_KINDS and share the dragged entry's
	 * WorkingCopyModel instance. Repository URLs are compared only when both are known; if either
	 * status is missing or has no URL, the check passes.
	 */
	private boolean isCompatibleTarget(Node dragNode, DirectoryNode targetEntry) {
		if (targetEntry == null) {
			return false;
		}

		SvnNodeKind targetKind = targetEntry.getKind();
		if (!SvnNodeKind.VERSIONED_KINDS.contains(targetKind)) {
			return false;
		}

		DirectoryNode dragEntry = (DirectoryNode) Preconditions.checkNotNull(getPathOf(dragNode));

		WorkingCopyModel dragModel = dragEntry.getModel();
		WorkingCopyModel dropModel = targetEntry.getModel();
		if (dropModel != dragModel) {
			return false;
		}

		SvnUrl dragInfo = getRepoInfo(dragEntry);
		SvnUrl otherInfo = getRepoInfo(targetEntry);

		return dragInfo == null || otherInfo == null || Objects.equals(dragInfo, otherInfo);
	}

	/**
	 * Refuses a path already in the change set. Otherwise it accepts as soon as one target
	 * directory belongs to the dragged entry's model.
	 */
	private boolean isAllowedTreeDrop(Node dragNode, ChangeSetNode targetNode) {
		DirectoryNode dragPath = getPathOf(dragNode);
		if (dragPath == null) {
			return false;
		}

		OperationResult changeSet = targetNode.getChangeSet();
		if (changeSet.contains(dragPath.getRepoPath())) {
			return false;
		}

		Preconditions.checkNotNull(dragPath);
		for (Object o2 : targetNode.getTargets()) {
			DirectoryTarget target = (DirectoryTarget) o2;

			if (target.getDirectory() != null && target.getDirectory().getModel() == dragPath.getModel()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Lists dropped on an entry face stricter rules than single drags: the target must be
	 * UNCHANGED or ADDED. Each dragged node must be an UNCHANGED FileNode2, still present in its
	 * model, not the target itself and in the target's model. When both repository URLs are known,
	 * they must be equal.
	 */
	private boolean canDropEntries(List dragNodes, ProjectNode target) {
		DirectoryNode targetEntry = target.getProjectEntry();
		if (targetEntry == null) {
			return false;
		}

		SvnNodeKind targetKind = targetEntry.getKind();
		if (targetKind != SvnNodeKind.UNCHANGED && targetKind != SvnNodeKind.ADDED) {
			return false;
		}

		WorkingCopyModel targetModel = targetEntry.getModel();
		SvnUrl targetInfo = getRepoInfo(targetEntry);

		for (Object dragNode1 : dragNodes) {
			Object dragNode2 = dragNode1;
			if (!(dragNode2 instanceof FileNode2)) {
				return false;
			}

			FileNode2 dragEntry = (FileNode2) dragNode2;
			// Looks the entry up again by key in its model. The result is null if the entry has
			// gone.
			DirectoryNode currentEntry = dragEntry.getModel().getModel(dragEntry.getKey());
			if (currentEntry == null) {
				return false;
			}

			// Refuses a drop of an entry onto itself.
			if (currentEntry == targetEntry) {
				return false;
			}

			if (dragEntry.getKind() != SvnNodeKind.UNCHANGED) {
				return false;
			}

			if (currentEntry.getModel() != targetModel) {
				return false;
			}

			SvnUrl dragInfo = getRepoInfo(dragEntry);
			if (dragInfo != null && targetInfo != null) {
				if (!dragInfo.equals(targetInfo)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Every dragged node must pass the filter, must not already be in the change set and must
	 * share a model with at least one target directory.
	 */
	private boolean canDropOnTree(List dragNodes, ChangeSetNode target) {
		OperationResult changeSet = target.getChangeSet();

		for (Object dragNode1 : dragNodes) {
			Object dragNode2 = dragNode1;
			if (!(dragNode2 instanceof FileNode2)) {
				return false;
			}

			FileNode2 dragEntry = (FileNode2) dragNode2;
			if (!cache.accepts(dragEntry)) {
				return false;
			}

			if (changeSet.contains(dragEntry.getRepoPath())) {
				return false;
			}

			boolean ok = false;
			for (Object o3 : target.getTargets()) {
				DirectoryTarget targetEntry = (DirectoryTarget) o3;

				DirectoryNode targetDirectory = targetEntry.getDirectory();
				// Example: the first target has no directory and is skipped; a second target in
				// the same model sets ok.
				if (targetDirectory == null) {
					continue;
				}

				WorkingCopyModel targetWc = targetDirectory.getModel();

				DirectoryNode sourceEntry = dragEntry.getModel().getModel(dragEntry.getKey());
				if (sourceEntry != null && sourceEntry.getModel() == targetWc) {
					ok = true;
					break;
				}
			}
			if (!ok) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Both menu entries are built before the popup opens, so the menu callback only orders them.
	 * The cancel entry follows a separator, and the menu opens at the drop location.
	 */
	private void showCopyMoveMenu(List dragItems, DirectoryNode targetEntry, boolean savePath, Point location) {
		final RepoPath2 dropPath = targetEntry.getRepoPath();

		final AbstractProgressTask copyItem = createCopyMoveItem(dropPath, dragItems, true);
		final AbstractProgressTask moveItem = createCopyMoveItem(dropPath, dragItems, false);

		popupMenu.showPopupMenu(menu -> {
			if (savePath) {
				menu.add(copyItem);
				menu.add(moveItem);
			} else {
				menu.add(moveItem);
				menu.add(copyItem);
			}

			menu.addSeparator();

			AbstractProgressTask cancelItem = createCancelItem();
			menu.add(cancelItem);
		}, location.x, location.y);
	}

	/**
	 * The operation gets the host's repository root, the path set, a spec derived from the target
	 * change set and the root's change-set registry. It runs under the move-to-change-set action
	 * name.
	 */
	private void executeOperation(Set dragPaths, OperationResult changeSet) {
		RepositoryRoot root = tree.getRoot();

		MoveChangesOperation command = new MoveChangesOperation(
				root,
				dragPaths,
				ChangeSetSpec.fromChangeSet(changeSet),
				root.getChangeSetRegistry(),
				new ChangeFilter()
		);

		CommandPerformer.execute(tree, command, MoveToChangeSetAction.getActionName());
	}

	/**
	 * Example: copying into a directory named lib is titled "Copy to 'lib'". dragItems must hold
	 * RepoPath2 values for the description.
	 */
	private AbstractProgressTask createCopyMoveItem(RepoPath2 targetName, List dragItems, boolean savePath) {
		String title = FileTableTexts.describeTransferTarget(targetName, savePath);

		AbstractProgressTask item = new CopyMoveCommand(this, dragItems, targetName, savePath, title);
		item.setName(title);
		item.setDescription(FileTableTexts.describeTransferEntries(targetName, dragItems, savePath));

		return item;
	}

	private AbstractProgressTask createCancelItem() {
		AbstractProgressTask item = new CancelDropCommand(this);
		item.setName(FileTableTexts.getCancelDragLabel());
		item.setDescription(FileTableTexts.getCancelDragDescription());

		return item;
	}

	/**
	 * Returns null when the node has no status, which the URL comparisons treat as matching
	 * anything.
	 */
	@Nullable
	private static SvnUrl getRepoInfo(FileNode node) {
		Status2 status = node.getStatus();

		return status != null ? status.getRepositoryUrl() : null;
	}

	/**
	 * Values that are not Selectable2 give null, so every check and drop treats such nodes as
	 * having no target.
	 */
	@Nullable
	private static Selectable2 getTargetNode(Node dropNode) {
		Object oDropNode = dropNode.getValue();
		if (!(oDropNode instanceof Selectable2)) {
			return null;
		}

		return (Selectable2) oDropNode;
	}

	@Nullable
	public static DirectoryNode getPathOf(Node node) {
		Selectable2 target = getTargetNode(node);
		if (!(target instanceof ProjectNode)) {
			return null;
		}

		return ((ProjectNode) target).getProjectEntry();
	}

	@Override
	public boolean canBeDragged(@org.jetbrains.annotations.NotNull TreeNode3 source) {
		// Each TreeNode3 adapter casts to Node, which throws ClassCastException for any other
		// implementation.
		return isDraggable((Node) source);
	}

	@Override
	public void dropList(@org.jetbrains.annotations.NotNull List sources, @org.jetbrains.annotations.NotNull TreeNode3 target, boolean operation, @org.jetbrains.annotations.NotNull Point hitLocation) {
		performDropList(sources, (Node) target, operation, hitLocation);
	}

	@Override
	public void drop(@org.jetbrains.annotations.NotNull TreeNode3 source, @org.jetbrains.annotations.NotNull TreeNode3 target, boolean hitLocationAfter, @org.jetbrains.annotations.NotNull Point operation) {
		performDrop((Node) source, (Node) target, hitLocationAfter, operation);
	}

	@Override
	public boolean canDropList(@org.jetbrains.annotations.NotNull List sources, @org.jetbrains.annotations.NotNull TreeNode3 target, boolean operation) {
		return canDropList(sources, (Node) target, operation);
	}

	@Override
	public boolean canDrop(@org.jetbrains.annotations.NotNull TreeNode3 source, @org.jetbrains.annotations.NotNull TreeNode3 target, boolean operation) {
		return canDrop((Node) source, (Node) target, operation);
	}
}
