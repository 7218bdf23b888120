/*
 * Action that opens an export-backup page for the current selection and, on confirmation, queues
 * the export on the host's command queue. `create` gives null when the host's repository is
 * unavailable, so callers must handle a missing action. Item selections go through
 * `PurgeSelectionTask` with a fixed list. A single selected directory goes through
 * `PurgeSingleTask`, which collects the files first.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PurgeAction extends AbstractRootedAction {
  private final ExportSettingsProvider resourceSource;

  @Nullable
  public static PurgeAction create(
      @NotNull SelectionModel selectionModel,
      @NotNull ExportSettingsProvider resourceSource,
      @NotNull Host host) {
    if (!host.getRepository().isAvailable()) {
      return null;
    }
    return new PurgeAction(selectionModel, resourceSource, host);
  }

  private PurgeAction(
      @NotNull SelectionModel selectionModel,
      @NotNull ExportSettingsProvider resourceSource,
      @NotNull Host host) {
    super(selectionModel, host);
    this.resourceSource = resourceSource;
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList items, SelectionSet selectionSet) {
    // `&&` binds tighter than `||`: enabled for a non-empty item list that has a summary, or for a
    // single selection with any flag.
    return items.size() > 0 && items.getSummary() != null || selectionSet.isSingle(true) && selectionSet.isAnyFlag();
  }

  @Override
  protected void performOnItem(SelectionModel selection, ItemList result) {
    DirectoryNode node = NodeUtils.asDirectory(selection.getCurrentNode(false));
    // Only a directory can serve as the export root; other nodes end the action silently.
    if (node == null) {
      return;
    }

    ExportBackupSettings tracker = resourceSource.getExportBackupSettings();
    Path repo = node.getRepoPath().toFilePath();

    List items = result.getItems();
    ActionContext2 context = rootProvider.getActionContext();

    ExportBackupPage operation = new ExportBackupPage(repo, items, tracker, context);
    BaseTask2 action = new PurgeSelectionTask(this, operation, items);
    operation.open(action);
  }

  @Override
  protected void performOnProperty(SelectionModel selection, SelectionSet result) {
    ExportBackupSettings tracker = resourceSource.getExportBackupSettings();
    // Fails unless exactly one directory is selected; the page gets an empty list because the
    // files are gathered later by `PurgeSingleTask`.
    DirectoryNode node = Preconditions.checkNotNull(result.single());
    RepoPath2 repoPath = node.getRepoPath();
    Path repo = repoPath.toFilePath();
    ActionContext2 context = rootProvider.getActionContext();

    ExportBackupPage operation = new ExportBackupPage(repo, Collections.EMPTY_LIST, tracker, context);
    BaseTask2 action = new PurgeSingleTask(this, operation, repoPath, context);
    operation.open(action);
  }
}
