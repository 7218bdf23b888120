/*
 * Repository browser action that starts a checkout of the single selected directory node.
 * executeFor gathers the browser's selected entry URL, active entry, revision, selected path and
 * repository root, and asks CheckOutCommand to resolve a working-copy target. In that callback it
 * builds a RepositoryCheckoutDialog and shows it with a CheckoutDirectoryTask, which later hands
 * the target ProjectManager back to the dialog.
 */
package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutDirectoryAction extends HeadOnlyAction {
  private final CheckoutSettingsHolder listener;
  private final RepositoryBrowserModel context;
  /**
   * Package-visible because CheckoutDirectoryTask reads it when the dialog completes.
   */
  final ProjectManager target;

  @Nullable
  public static CheckoutDirectoryAction create(@NotNull TreeRefresher item,
                                               RepositoryBrowserModel context,
                                               CheckoutSettingsHolder listener,
                                               ProjectManager target) {
    // Returns null instead of an action when the item's environment is unavailable, so callers
    // must handle a missing action.
    if (!item.getEnvironment().isAvailable()) return null;

    return new CheckoutDirectoryAction(item, context, listener, target);
  }


  private CheckoutDirectoryAction(@NotNull TreeRefresher item,
                                  RepositoryBrowserModel context,
                                  @NotNull CheckoutSettingsHolder listener,
                                  ProjectManager target) {
    super(item);
    this.context = context;
    this.target = target;
    this.listener = listener;
    // Called only after the fields are set, since the enable check reads context.
    updateState();
  }

  @Override
  protected boolean isEnabledForItem(@NotNull TreeRefresher item) {
    if (!super.isEnabledForItem(item)) return false;

    // Enabled only for a single node while the browser session has a selected path; executeFor
    // depends on both and would fail its checkNotNull calls otherwise.
    return item.getSingleItem() != null &&
           context.getSession().getSelectedPath() != null;
  }

  protected void executeFor(@NotNull TreeRefresher item) {
    final SvnNode node = Preconditions.checkNotNull(item.getSingleItem());
    RepositoryContext repositoryContext = context.getContext();
    SvnUrl repositoryUrl = context.getSelectedEntry();
    SvnUrl reposRootUrl = context.getActiveEntry();
    final Long revision = context.getRevision();
    final FileKey rootPath = Preconditions.checkNotNull(context.getSession().getSelectedPath());
    final NodeIndex index = repositoryContext.getRepositoryRoot();
    final ActionContext2 actionContext = context.getPreferences();

    // The checkout source is the selected entry URL with the node's path appended.
    CheckOutCommand.resolveCheckOutTarget(
      repositoryUrl.appendPath(node.getPath()),
      reposRootUrl, index, actionContext, new Consumer<WorkingCopyPair>() {
          @Override
          public void accept(WorkingCopyPair wc) {
            RepositoryCheckoutDialog dialog =
              new RepositoryCheckoutDialog(wc, revision, node.getPath(),
                                           rootPath,
                                           new ProjectTree(target.getProjectModel()),
                                           listener, index,
                                           context, repositoryContext.getExecutor(), actionContext);

            dialog.show(new CheckoutDirectoryTask(CheckoutDirectoryAction.this, dialog));
          }
        });
  }
}
