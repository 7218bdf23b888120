/*
 * Action that opens a page for comparing two repository URLs. The current workspace selection
 * supplies up to two starting nodes. A ComparisonCallback reads the page's result and runs the
 * compare command with this action's package-visible session, listener and options.
 */
package talvatra;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryCompareAction extends AbstractSelectionAction2 {
  /**
   * Read by ComparisonCallback, together with listener and compareOptions, when building the
   * compare command.
   */
  final Host sessionContext;
  private final PreferencesProvider pathProvider;
  final CompareContext compareOptions;
  final CompareContext2 listener;
  private final RepositoryContext dialogFactory;
  private final RepositoryServices navigator;
  private final EnabledProvider pane;

  @Nullable
  public static RepositoryCompareAction create(SelectionModel selectionModel, PreferencesProvider pathProvider, CompareContext options, CompareContext2 listener, RepositoryContext factory, RepositoryServices navigator, EnabledProvider enabled, @NotNull Host host) {
    // Returns null instead of an action when the host's repository is not available.
    if(!host.getRepository().isAvailable()) {
      return null;
    } else {
      return new RepositoryCompareAction(selectionModel, pathProvider, options, listener, factory, navigator, enabled, host);
    }
  }

  @NotNull
  public static List collectItems(@Nullable ItemList items, @Nullable SelectionSet selection) {
    List<FileNode> list = new LinkedList();
    if(items != null) {
      list.addAll(items.getItems());
    }

    if(selection != null) {
      list.addAll(selection.getItems());
    }

    return list;
  }

  @NotNull
  public static ResultPair toPair(@NotNull List list) {
    FileNode left = null;
    FileNode right = null;
    if(list.size() == 1) {
      left = (FileNode)list.get(0);
      right = left;
    }

    if(list.size() == 2) {
      left = (FileNode)list.get(0);
      right = (FileNode)list.get(1);
    }

    return new ResultPair(left, right);
  }

  private RepositoryCompareAction(@NotNull SelectionModel selectionModel, PreferencesProvider pathProvider, CompareContext options, CompareContext2 listener, RepositoryContext factory, RepositoryServices navigator, EnabledProvider enabled, @NotNull Host host) {
    super(selectionModel);
    this.pathProvider = pathProvider;
    this.compareOptions = options;
    this.listener = listener;
    this.dialogFactory = factory;
    this.navigator = navigator;
    this.pane = enabled;
    this.sessionContext = host;
    this.updateState();
  }

  protected void startCompare(@NotNull SelectionModel selectionModel) {
    ActionContext2 actionContext = this.sessionContext.getActionContext();
    FileNode left = null;
    FileNode right = null;
    // Without a root, the page opens with both nodes null.
    if(this.sessionContext.getRoot() != null) {
      ResultPair pair = toPair(collectItems(this.sessionContext.getWorkspace().getSelection(), this.sessionContext.getWorkspace().getRootModel()));
      left = (FileNode)pair.first;
      right = (FileNode)pair.second;
    }

    CompareUrlsPage page = new CompareUrlsPage(left, right, this.sessionContext, this.pathProvider, this.pane, this.dialogFactory, this.navigator, actionContext);
    // The callback keeps the page so that, when run, it can read the page's PatchRequest.
    page.setCompareTask(new ComparisonCallback(this, page));
  }

  @Override
  protected void execute(@NotNull Object o) {
    this.startCompare((SelectionModel)o);
  }

}
