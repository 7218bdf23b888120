/*
 * Pairs an "Existing Change Set" option with a combo of target change sets and turns the user's
 * choice into a ChangeSetSpec. createControl must run before the other methods, because it creates
 * both widgets. updateTargets fills the combo and enables the option only when targets exist.
 * validateSelection enables the combo only while the option is both enabled and selected.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

final class ChangeSetTargetPanel
{

  public @Nullable ChangeSetSpec getChangeSet()
  {
    // Null means the existing-set option is not chosen.
    if (!this.existingPanel.isSelected()) {
      return null;
    }

    // The selector returns null for an empty list; checkNotNull turns that case into an immediate
    // failure.
    OperationResult changeSet = (OperationResult)Preconditions.checkNotNull(this.targetPanel.getSelectedChangeSet());

    // The flag is cleared on the OperationResult taken from the selector's list, before the spec
    // is built from it.
    if (this.clearDefault) {
      changeSet.setFlagged(false);
    }

    return ChangeSetSpec.fromChangeSet(changeSet);
  }

  public Control createControl(ButtonGroup useExistingGroup, Composite parent)
  {
    Composite changeSetTargetPanel = CompositeUtils.createComposite(parent);

    this.existingPanel = new ComboWidget("Existing Change Set", useExistingGroup, changeSetTargetPanel);

    this.targetPanel = new TargetChangeSetSelector("Target Change Set", changeSetTargetPanel);

    GridLayoutHelper layout = GridLayoutHelper.create(changeSetTargetPanel);
    layout.addFillColumn();
    layout.addGap();
    layout.addColumnGap();
    layout.addGap();

    layout.add(this.existingPanel, 0, 0, 1, 4);

    layout.add(this.targetPanel.getCombo(), 2, 1);

    return changeSetTargetPanel;
  }

  public void updateTargets(List changeSets, OperationResult defaultTarget)
  {
    // An empty list leaves the option disabled, so validateSelection then reports false.
    this.existingPanel.setEnabled(changeSets.size() > 0);
    this.targetPanel.setChangeSets(changeSets, defaultTarget);
  }

  public void focusPanel() {
    this.existingPanel.focus();
  }

  public void setChangeListener(EditorChangeListener listener)
  {
    this.existingPanel.addListener(listener);
  }

  public void applyLayout(Settings2 settings) {
    this.existingPanel.bindTo(settings);
    this.targetPanel.applyLayout(settings);
  }

  public boolean validateSelection()
  {
    // Both conditions are needed: a selected but disabled option still counts as no selection and
    // disables the combo.
    boolean selected = (this.existingPanel.isEnabled()) && (this.existingPanel.isSelected());
    this.targetPanel.setEnabled(selected);
    return selected;
  }

  public void updateSelection() {
    if (!this.existingPanel.isSelected()) {
      return;
    }
    // When the selector's combo is disabled, refreshSelection returns false and the option is
    // selected again.
    if (!this.targetPanel.refreshSelection())
    {
      this.existingPanel.select();
      return;
    }
  }

  public ChangeSetTargetPanel(boolean clearDefault)
  {
    this.clearDefault = clearDefault;
  }

  private ComboWidget existingPanel;
  private TargetChangeSetSelector targetPanel;
  private final boolean clearDefault;
}
