/*
 * Selection action that starts a checkout from a repository node in the project tree. It builds a
 * CheckoutJob and shows it, and the CheckOutStarter it passes along performs the job in the tree
 * view.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckOutOperation extends AbstractSelectionAction2 {
  private final CheckoutSettingsHolder repositoryAccess;
  private final RepositoryContext settings;
  private final Host selectedNode;
  final ProjectTreeView context;

  public CheckOutOperation(@NotNull SelectionModel selectionModel, @NotNull CheckoutSettingsHolder repositoryAccess, @NotNull RepositoryContext settings,
                           @NotNull Host selectedNode, @NotNull ProjectTreeView context) {
    super(selectionModel);
    this.repositoryAccess = repositoryAccess;
    this.settings = settings;
    this.selectedNode = selectedNode;
    this.context = context;
    // Called only after all fields are assigned.
    updateState();
  }

  protected void runCheckOut(@NotNull SelectionModel selectionModel) {
    ActionContext2 session = selectedNode.getActionContext();
    WorkingCopyOpener opener = context.getTableModel();
    // The job's URL is null when the selected node has no repository root; the tree's model
    // supplies the openable flag and the roots.
    final CheckoutJob job = new CheckoutJob(resolveUrl(selectedNode), opener.isOpenable(),
                                            opener.getRoots(), null, selectedNode.getExecutor(),
                                            repositoryAccess, settings, session);
    job.show(new CheckOutStarter(this, job));
  }

  @Nullable
  private SvnUrl resolveUrl(Host node) {
    RepositoryRoot repositoryRoot = node.getRoot();
    return repositoryRoot != null ? RepositoryRoot.toUrl(repositoryRoot) : null;
  }

  /**
   * The selection arrives untyped and is cast to SelectionModel.
   */
  @Override
  protected void execute(@NotNull Object selectionModel) {
    runCheckOut((SelectionModel) selectionModel);
  }
}
