/*
 * Offers the create-directory command for one selected directory node. create builds the action
 * only when the host's repository is available, and acceptsSelection decides when it applies.
 * performOnProperty opens CreateDirectoryDialog2 and hands it a CreateDirectoryTask for the
 * current selection. parseValidDirectory is shared with the dialog, so the input check and the
 * value finally used follow one rule.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateDirectoryAction3 extends AbstractRootedAction {

  /**
   * Returns null rather than an action when the repository isn't available, so callers must handle
   * a missing action.
   */
  public static @Nullable CreateDirectoryAction3 create(@NotNull SelectionModel sel, @NotNull Host host) {
    if (sel == null) {
      throwNullArgument(0);
    }
    if (host == null) {
      throwNullArgument(1);
    }
    if (!host.getRepository().isAvailable()) {
      return null;
    }
    return new CreateDirectoryAction3(sel, host);
  }

  /**
   * Returns null for text that FileKey.isValid rejects and for text that parses to the root, since
   * no new directory can be created at the root itself.
   */
  public static @Nullable FileKey parseValidDirectory(String pathString) {
    if (!FileKey.isValid(pathString)) {
      return null;
    }
    final FileKey relative = FileKey.fromString(pathString);
    if (relative.isRoot()) {
      return null;
    }
    return relative;
  }

  private CreateDirectoryAction3(@NotNull SelectionModel sel, @NotNull Host host) {
    super(sel, host);
    if (sel == null) {
      throwNullArgument(2);
    }
    if (host == null) {
      throwNullArgument(3);
    }
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList per, SelectionSet selection) {
    // Only a single selected directory node qualifies, and its state must also lie within
    // CreateDirectoryOperation.ALLOWED_STATUSES.
    DirectoryNode item = selection.single();
    if (item == null) {
      return false;
    }
    return selection.isSubsetOf(CreateDirectoryOperation.ALLOWED_STATUSES, true);
  }

  @Override
  protected void performOnProperty(SelectionModel sel, SelectionSet selection) {
    // The dialog is given a task bound to this action and the current selection, which builds the
    // operation from the dialog's results.
    CreateDirectoryDialog2 dlg = new CreateDirectoryDialog2(rootProvider.getActionContext());
    dlg.open(new CreateDirectoryTask(this, dlg, selection));
  }

  @Override
  protected void performOnItem(SelectionModel sel, ItemList perm) {
    Preconditions.check(false);
  }

  static SinkSource createDialogTitle() {
    return CommandJob.create("Create Directory");
  }

  private static void throwNullArgument(int argumentIndex) {
    final String message = String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 1 || argumentIndex == 3 ? "1" : "0");
    throw new IllegalArgumentException(message);
  }
}
