/*
 * Wraps a combo that lists change set summaries and maps the combo's index back to the change set.
 * setChangeSets keeps the caller's list and refills the combo. An empty list gets one disabled
 * placeholder entry; otherwise the default is selected and the combo is enabled.
 * getSelectedChangeSet relies on combo positions matching list positions.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TargetChangeSetSelector
{
  public TargetChangeSetSelector(String title, Composite parent)
  {
    this.targetCombo = new LabelWidget(title, parent);
  }

  public ComboControl getCombo()
  {
    return this.targetCombo;
  }

  public @Nullable OperationResult getSelectedChangeSet()
  {
    // changeSets is null until setChangeSets runs, so that call must come first.
    if (this.changeSets.isEmpty()) {
      return null;
    }

    // The index matches the list position because summaries are added in list order.
    return (OperationResult)this.changeSets.get(this.targetCombo.getSelectionIndex());
  }

  public void setEnabled(boolean enabled) {
    this.targetCombo.setEnabled(enabled);
  }

  public void setChangeSets(List changeSets, OperationResult defaultChangeSet) {
    // Stored by reference, so the index mapping follows the caller's list.
    this.changeSets = changeSets;

    if (changeSets.isEmpty()) {
      List summaries = Collections.singletonList("No target change set available");

      this.targetCombo.setItems(summaries);
      this.targetCombo.setEnabled(false);
    } else {
      int selectedIndex = 0;
      int i = 0;
      List summaries = new ArrayList(changeSets.size());
      Iterator j = changeSets.iterator();
      while (j.hasNext()) {
        OperationResult cs = (OperationResult)j.next();
        summaries.add(cs.getSummary());
        // Matched by identity, not equals. For [A, B, C] with default C the index is 2; with no
        // match it stays 0.
        if ((defaultChangeSet != null) && (cs == defaultChangeSet)) {
          selectedIndex = i;
        }
        i++;
      }
      this.targetCombo.setItems(summaries);
      this.targetCombo.select(selectedIndex);
      this.targetCombo.setEnabled(true);
    }
  }

  public void applyLayout(@NotNull Settings2 settings) {
    if (settings == null) {
      throwNullArgument(0);
    }
    this.targetCombo.applyState(settings);
  }

  public boolean refreshSelection() {
    // False when the combo is disabled, as after an empty list; ChangeSetTargetPanel then
    // reselects its option.
    if (!this.targetCombo.getControl().isEnabled()) {
      return false;
    }
    this.targetCombo.refresh();
    return true;
  }

  private static void throwNullArgument(int i) {
    String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(message);
  }

  private final LabelWidget targetCombo;
  private List changeSets;
}
