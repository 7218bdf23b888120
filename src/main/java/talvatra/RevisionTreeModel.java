/*
 * Holds the tree of changes shown for the selected log entry and location. setSelection stores
 * both and rebuilds the tree through RevisionTreeBuilder2. The rebuild is skipped when the same
 * entry object and an equal location are set again. The ItemTable draws rows with
 * ChangeCellRenderer, orders them with NodeSorter, and uses viewState's tree builder.
 * TreeViewToggleAction flips viewState's recursive flag and refreshes the table.
 */
package talvatra;

public final class RevisionTreeModel {
  final ItemTable treeModel;
  private final PathRevision repository;
  private final DepthFilter context;
  final RelativePathTreeBuilder viewState;
  private LogEntry currentSource;
  private LogEntry previousSource;
  private SvnUrl currentLocation;
  private SvnUrl previousLocation;
  private LogEntryHolder selection;

  public RevisionTreeModel(PathRevision repository, DepthFilter context, Settings4 settings) {
    this.repository = repository;
    this.context = context;
    this.viewState = new RelativePathTreeBuilder();

    NameLabelProvider labelFormatter = new NameLabelProvider();
    NodeSorter treeOrdering = new NodeSorter(this);

    this.treeModel = new ItemTable(
      new ChangeCellRenderer(context),
      this.viewState.treeBuilder(),
      treeOrdering,
      labelFormatter,
      settings
    );
  }

  public Column getTreeConfig() {
    return this.viewState.relativeDirectoryColumn();
  }

  public PathRevision getRepository() {
    return this.repository;
  }

  public ItemTable getTree() {
    return this.treeModel;
  }

  public LogEntryHolder getSelection() {
    return this.selection;
  }

  public SvnUrl getLocation() {
    return this.currentLocation;
  }

  public void setSelection(LogEntryHolder selection, SvnUrl location) {
    // A selection requires a location, while a null selection clears the tree whatever location is
    // passed.
    Preconditions.checkArgument(selection == null || location != null);
    this.selection = selection;
    this.currentLocation = location;
    this.currentSource = selection != null ? selection.getLogEntry() : null;
    this.rebuildTree();
  }

  public void setSortOrder(MenuContributor primary, MenuContributor secondary) {
    this.treeModel.setPrimarySort(primary);
    this.treeModel.setSecondarySort(secondary);
  }

  public AbstractProgressTask createViewAction() {
    TreeViewToggleAction action = new TreeViewToggleAction(this);
    action.setSelectable(true);
    // The action starts checked when the view is already recursive.
    action.setSelected(this.viewState.isRecursive());
    return action;
  }

  private static boolean isChangedFile(LogEntry entry, SvnUrl location) {
    for (Object path : entry.getChangedPaths()) {
      if (((ChangedPath) path).getNodeType() == NodeInfo.FILE && location.equals(((ChangedPath) path).getUrl())) {
        return true;
      }
    }
    return false;
  }

  private void rebuildTree() {
    // Nothing to do while the shown log entry and location are unchanged.
    if (this.currentSource != null && this.previousSource != null
      && this.currentSource == this.previousSource
      && this.currentLocation != null && this.previousLocation != null
      && this.currentLocation.equals(this.previousLocation)) {
      // This is reached only when the entries are the same object and both locations are non-null
      // and equal; a null on either side always rebuilds.
      return;
    }

    RevisionNode2 newRoot;
    if (this.currentSource != null) {
      // The current location serves both as the base for relative keys and as the subtree filter;
      // a file the entry changed (the location of a file's log) stands there by its folder, so
      // the file is listed in it.
      final SvnUrl base = isChangedFile(this.currentSource, this.currentLocation) ? this.currentLocation.getParent() : this.currentLocation;
      // For example, if location .../trunk/a.txt was changed as a file in the entry, the base
      // becomes .../trunk and a.txt appears as an entry of the root.
      newRoot = RevisionTreeBuilder2.buildTree(this.currentSource, base, base, this.context);
    }
    else {
      newRoot = null;
    }

    // A null root clears the tree. The previous fields are updated afterwards, so the next
    // setSelection compares against what is shown.
    this.treeModel.setRoot(newRoot);
    this.previousSource = this.currentSource;
    this.previousLocation = this.currentLocation;
  }
}
