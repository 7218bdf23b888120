/*
 * Provides a checkable action that flips an internal toggle and reapplies the tree model's current
 * selection with a location looked up by the owning browser. The factory returns null when the
 * caller reports the action as not selectable.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToggleSelectionAction2 extends BaseTask {
  private final RevisionBrowser owner;
  /**
   * Starts false, and the constructor shows this as the initial checked state.
   */
  private boolean toggled;

  @Nullable
  public static ToggleSelectionAction2 create(RevisionBrowser owner, boolean selectable, @NotNull RevisionSelection selection) {
    if (!selectable) {
      return null;
    }

    return new ToggleSelectionAction2(owner, selection);
  }

  private ToggleSelectionAction2(RevisionBrowser owner, RevisionSelection selection) {
    super(selection);

    this.owner = owner;

    setSelectable(true);

    setSelected(toggled);

    updateState();
  }

  protected boolean isEnabled(@NotNull RevisionSelection selection) {
    // Enabled for any non-empty selection.
    return !selection.isEmpty();
  }

  protected void performToggle(@NotNull RevisionSelection selection) {
    // The flag flips before the selection check, so it changes even when the tree has no selection
    // and the method returns early.
    this.toggled = !this.toggled;

    RevisionTreeModel treeModel = this.owner.getLogModel();

    RevisionRangeProvider selService = (RevisionRangeProvider) treeModel.getSelection();
    if (selService == null) {
      return;
    }

    SvnUrl location = this.owner.findRevision(selService);
    SvnUrl baseUrl = this.owner.getContext3().getPegRevision();
    // Falls back to the owner's peg revision URL when the browser finds no revision for the
    // selected entry.
    treeModel.setSelection(selService, location != null ? location : baseUrl);
  }

  public boolean isToggled() {
    return this.toggled;
  }

  @Override
  protected void execute(@NotNull Object param) {
    this.performToggle((RevisionSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return this.isEnabled((RevisionSelection) param);
  }
}
