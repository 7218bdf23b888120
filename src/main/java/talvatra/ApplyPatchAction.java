/*
 * Offers a patch-apply action for a single versioned item. The static factory builds it only when
 * the host's repository is available, and the selection check enables it for one versioned
 * selection. Performing it on that selection opens a patch dialog seeded from stored preferences,
 * and hands the dialog an ApplyPatchRunnable that later runs the patch on the selected directory
 * node. Each method checks its @NotNull arguments through reportNullArgument, which throws before
 * any work is done.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApplyPatchAction extends AbstractRootedSelectionAction {
  private final PreferencesProvider preferencesProvider;

  @Nullable
  public static ApplyPatchAction create(@NotNull SelectionModel model, @NotNull Host host, @NotNull PreferencesProvider preferences) {
    if (model == null) {
      reportNullArgument(0);
    }

    if (host == null) {
      reportNullArgument(1);
    }

    if (preferences == null) {
      reportNullArgument(2);
    }

    // Returns null instead of an action when the repository is not available, so callers must
    // handle a missing action.
    return host.getRepository().isAvailable() ? new ApplyPatchAction(model, host, preferences) : null;
  }

  private ApplyPatchAction(@NotNull SelectionModel model, @NotNull Host host, @NotNull PreferencesProvider preferencesProvider) {
    super(model, host);
    if (model == null) {
      reportNullArgument(3);
    }

    if (host == null) {
      reportNullArgument(4);
    }

    if (preferencesProvider == null) {
      reportNullArgument(5);
    }

    this.preferencesProvider = preferencesProvider;
    // updateState() runs last, after preferencesProvider has been set.
    this.updateState();
  }

  @Override
  protected boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet set, @NotNull NodeSelection nodes) {
    if (items == null) {
      reportNullArgument(6);
    }

    if (set == null) {
      reportNullArgument(7);
    }

    if (nodes == null) {
      reportNullArgument(8);
    }

    // Both checks must hold: exactly one selected item, and that item versioned.
    return set.isSingle(true) && set.isSingleVersioned(true);
  }

  @Override
  protected void performOnItem(@NotNull SelectionModel model, @NotNull ItemList items) {
    if (model == null) {
      reportNullArgument(9);
    }

    if (items == null) {
      reportNullArgument(10);
    }

    throw new CacheException2();
  }

  @Override
  protected void performOnProperty(@NotNull SelectionModel model, @NotNull SelectionSet set) {
    if (model == null) {
      reportNullArgument(11);
    }

    if (set == null) {
      reportNullArgument(12);
    }

    ActionContext2 errorSink = this.rootProvider.getActionContext();
    // checkNotNull throws if nothing is selected, and the cast assumes the single selected item is
    // a DirectoryNode.
    DirectoryNode node = (DirectoryNode) Preconditions.checkNotNull(set.single());
    LastSourcesStore store = this.preferencesProvider.getPreferences();
    // The dialog gets the stored source list and options plus the action context for reporting
    // errors; the runnable passed to open() carries the node, so the patch targets it.
    PatchApplyDialog dialog = new PatchApplyDialog(this.rootProvider, store, errorSink);
    dialog.open(new ApplyPatchRunnable(this, node, dialog));
  }

  @Override
  protected void performOnStatus(@NotNull SelectionModel model, @NotNull NodeSelection nodes) {
    if (model == null) {
      reportNullArgument(13);
    }

    if (nodes == null) {
      reportNullArgument(14);
    }

    throw new CacheException2();
  }

  private static void reportNullArgument(int i) {
    Object[] args = new Object[1];
    switch(i) {
      case 1:
      case 4:
      case 7:
      case 10:
      case 12:
      case 14:
        args[0] = "1";
        break;
      case 2:
      case 5:
      case 8:
        args[0] = "2";
        break;
      default:
        args[0] = "0";
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
