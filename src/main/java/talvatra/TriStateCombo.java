/*
 * Selector filled with the three TriState values in the order Unset, Don't change, Set.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class TriStateCombo extends CheckBoxWidget {
   public TriStateCombo(String label, @NotNull Composite composite) {
      super(label, Style.DEFAULT, composite);
      this.addItem(TriState.UNSET);
      this.addItem(TriState.DONT_CHANGE);
      this.addItem(TriState.SET);
   }
}
