/*
 * Shows a single directory node in a tree rendered by ItemDetailsProvider without settings or
 * working copy, so no local modification or change-set state appears. createControl must run
 * before any other method, since treeTable is null until then. setItem hides the tree for null,
 * otherwise puts the value into the selected node or a new root and rebinds the content provider.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeViewPanel2 {
	private final NameProvider2 contentProvider;
	private final NodeIndex repository;
	private SelectableTree treeTable;

	public TreeViewPanel2(@NotNull final NodeIndex repository) {
		contentProvider = new DefaultNameProvider();
		this.repository = repository;
	}

	public SelectableTree getTreeTable() {
		return treeTable;
	}

	@Nullable
	public DirectoryNode getSelectedItem() {
		final Node node = (Node) treeTable.getSelectedNode();
		return (node != null) ? (DirectoryNode) node.getValue() : null;
	}

	/**
	 * Reads the same selected node as getSelectedItem, so both return the same value.
	 */
	@Nullable
	public DirectoryNode getFocusedItem() {
		final Node node = (Node) treeTable.getSelectedNode();
		return (node != null) ? (DirectoryNode) node.getValue() : null;
	}

	public Control createControl(final Composite parent, final Point cellSize) {
		treeTable = CopyableTreeView.create(parent, true, cellSize, ItemTable.create(new ItemDetailsProvider(null, null, repository, false, AntialiasUtil.getLineHeight(parent))));
		treeTable.setExpanded(true);
		treeTable.setVisible(false);

		return treeTable.getControl();
	}

	public void setItem(@Nullable final DirectoryNode value, final Provider provider) {
		if (value == null) {
			treeTable.setRootNode(null);
			treeTable.setVisible(false);
			return;
		}

		// An existing selected node is reused and only its value replaced.
		final Node node = (Node) treeTable.getSelectedNode();
		if (node != null) {
			node.setValue(value);
		} else {
			final Node n = new Node(value);
			treeTable.setRootNode(n);
		}
		treeTable.setVisible(true);

		final ProviderBinding binding = new ProviderBinding(new ProviderAdapter(contentProvider, provider));
		BindingHelper.bind(treeTable, binding, ContentMode.REFRESH);

		if (getSelectedItem() == null) {
			treeTable.refreshSelection();
		}
	}
}
