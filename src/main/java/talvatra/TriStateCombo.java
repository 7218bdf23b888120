package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class TriStateCombo extends CheckBoxWidget {
   public TriStateCombo(String label, @NotNull Composite composite) {
      super(label, Style.DEFAULT, composite);
      // Added in this order, so DONT_CHANGE sits between UNSET and SET.
      this.addOption(TriState.UNSET);
      this.addOption(TriState.DONT_CHANGE);
      this.addOption(TriState.SET);
   }
}
