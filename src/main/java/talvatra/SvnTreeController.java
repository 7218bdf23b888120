/*
 * Owns an ItemTable built from the given renderer and tree builder, in expand mode, with itself as
 * filter. load must run after construction to attach the selection handler and drag and drop, then
 * refresh. The Host supplies the SVN environment, action context, root and command queue used to
 * queue a properties task for unscanned project entries.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SvnTreeController implements ItemFilter {
	private final Host treeProvider;
	private final ResultListener filter;
	private final ItemTable treeController;

	public SvnTreeController(@NotNull final RelativePathTreeBuilder settings, @NotNull final Host configuration, @NotNull final ResultListener filter, @NotNull final GeneralSettings tableProvider,
							 @NotNull final ItemRenderer renderer) {
		treeProvider = configuration;
		this.filter = filter;
		treeController = new ItemTable(renderer, settings.treeBuilder(), new TreeStructure(new DefaultNameProvider(), new ChildrenProvider()), new DefaultNameProvider(), tableProvider.createTreeTableProvider());
		treeController.setFilter(this);
		treeController.setContentMode(ContentMode.EXPAND);
	}

	@Override
	public Set filter(final Collection items, final Set changeSet) {
		final Set files = new HashSet();
		for (final FileNode2 change : (Set<FileNode2>) changeSet) {
			files.add(change.getKey());
		}
		final Set ignored = new HashSet();
		for (final FileNode2 item : (Collection<FileNode2>) items) {
			if (files.contains(item.getKey())) {
				ignored.add(item);
			}
		}
		return ignored;
	}

	public void load() {
		treeController.setSelectionHandler(new ItemSelectionHandler(this));
		DragDropHandler.install(treeController, treeProvider);
		treeController.refresh();
	}

	public ItemTable getTreeController() {
		return treeController;
	}

	public ScanState getSelectedNodes() {
		ApplicationContext.flushEvents();
		final List restoreColumns = new ArrayList();
		// Only ScanColumn columns are kept, in column model order.
		for (final Column column : (List<Column>) treeController.getColumnModel().getColumns()) {
			if (column instanceof ScanColumn) {
				restoreColumns.add((ScanColumn) column);
			}
		}
		return new ScanState(restoreColumns);
	}

	void openItemProperties(final Node node) {
		final Selectable2 data = (Selectable2) node.getValue();
		if (!(data instanceof ProjectNode)) return;
		final DirectoryNode item = ((ProjectNode) data).getProjectEntry();
		// Nothing is queued for non-project nodes, missing entries or entries already scanned.
		if (item == null || item.isScanned()) return;
		final SvnContext svn = treeProvider.createSvnEnvironment();
		final ActionContext2 context = treeProvider.getActionContext();
		final RepositoryRoot root = treeProvider.getRoot();
		treeProvider.getCommandQueue().add(new OpenPropertiesTask(svn, context, root, item.getRepoPath(), filter));
	}
}
