/*
 * Dialog that moves to a new or an existing change set, or removes from a change set. Its three
 * choices share one ButtonGroup: the ChangeSetChooser, the ChangeSetTargetPanel and a Remove
 * option. Every editor change recomputes the OK button. onOk stores the chooser's spec if it
 * yields one, otherwise the panel's, for getSelectedTarget.
 */
package talvatra;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MoveToChangeSetPage extends BaseDialog implements EditorChangeListener {
  private final ChangeSetChooser changeSetChooser;
  private final ChangeSetTargetPanel changeSetRemover;
  private final List changeSets;
  private final OperationResult currentChangeSet;
  private ComboWidget removeOption;
  private ChangeSetSpec selectedTarget;

  /**
   * removeSingle is passed to the chooser as createOnly and also to the target panel.
   */
  public MoveToChangeSetPage(List changeSets, SvnUrl url, OperationResult currentChangeSet,
                             CommitContextProvider project, RepositoryContext context, Project changesets,
                             Set changeSetNames, boolean removeSingle, @NotNull ActionContext2 lifecycle) {
    super(2160, "suMoveToOtherChangeSet", "Move to (other) or remove from change set",
          "Select whether to move to a new or an already existing change set, or whether to remove from a change set.",
          lifecycle);
    this.changeSets = changeSets;
    this.currentChangeSet = currentChangeSet;
    getOkButton().setName("Move to Change Set");
    changeSetChooser = new ChangeSetChooser(project, context, changesets, changeSetNames, url, lifecycle, removeSingle);
    changeSetRemover = new ChangeSetTargetPanel(removeSingle);
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    final Composite composite = CompositeUtils.createComposite(parent);
    ButtonGroup group = new ButtonGroup();
    final Control newMessageControl = changeSetChooser.createControl(group, composite);
    final Control panel = changeSetRemover.createControl(group, composite);
    this.removeOption = new ComboWidget("Remove from Change Set", group, composite);
    // Targets are filled before the initial choice is made: a current change set focuses the
    // panel, and otherwise the New option is selected.
    changeSetRemover.updateTargets(changeSets, currentChangeSet);
    if (currentChangeSet != null) {
      changeSetRemover.focusPanel();
    } else {
      changeSetChooser.clearSelection();
    }
    // The OK state is computed once before listeners are attached, so the dialog opens with the
    // right button state.
    updateOkState();
    changeSetChooser.addListener(this);
    changeSetRemover.setChangeListener(this);
    removeOption.addListener(this);
    // One Settings2 collects the bindings of all three choices and is applied once.
    Settings2 settings2 = Settings2.create();
    changeSetChooser.addTo(settings2);
    changeSetRemover.applyLayout(settings2);
    removeOption.bindTo(settings2);
    settings2.apply();
    ColumnLayoutHelper builder = ColumnLayoutHelper.create(composite);
    builder.add(newMessageControl);
    builder.addGap();
    builder.add(panel);
    builder.addGap();
    builder.add(removeOption);
    return composite;
  }

  /**
   * Any change re-evaluates OK, moves focus into the chooser's list if its option is selected, and
   * refreshes the panel's selection.
   */
  @Override
  public void editorChanged(@NotNull Editor editor) {
    updateOkState();
    changeSetChooser.activateFocus();
    changeSetRemover.updateSelection();
  }

  @Override
  protected void onShow() {
    changeSetChooser.activateFocus();
    changeSetRemover.updateSelection();
  }

  /**
   * The chooser takes precedence when it yields a spec; otherwise the panel's change set becomes
   * the result, and getSelectedTarget stays null until OK is pressed.
   */
  @Override
  protected void onOk() {
    ChangeSetSpec spec = changeSetChooser.getSelectedChangeSet();
    selectedTarget = spec != null ? spec : changeSetRemover.getChangeSet();
    super.onOk();
  }

  @Nullable
  public ChangeSetSpec getSelectedTarget() {
    return selectedTarget;
  }

  /**
   * OK is enabled when the chooser has a usable entry, the panel validates, or Remove is selected.
   */
  private void updateOkState() {
    boolean isOk = changeSetChooser.updateEnablement();
    boolean isOkOrNull = changeSetRemover.validateSelection();
    getOkButton().setEnabled(isOk || isOkOrNull || removeOption.isSelected());
  }
}
