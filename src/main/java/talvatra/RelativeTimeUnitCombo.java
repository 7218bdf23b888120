/*
 * Shows TimeUnit2 items in a combo box by their labels, and throws an exception when a unit or its
 * label is null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RelativeTimeUnitCombo extends ComboBase {
   final ChangeSetDialogPanel panel;
   RelativeTimeUnitCombo(ChangeSetDialogPanel panel, String label, Composite composite) {
      super(label, composite);
      this.panel = panel;
   }

   @NotNull
   protected String unitLabel(@NotNull TimeUnit2 timeUnit2) {
      if (timeUnit2 == null) {
         throwNullArgument(0);
      }

      String label = timeUnit2.getLabel();
      // A null label is treated as a broken return contract, so throwNullArgument(1) raises
      // IllegalStateException instead of IllegalArgumentException.
      if (label == null) {
         throwNullArgument(1);
      }

      return label;
   }

   @Override
   @NotNull
   protected String formatItem(@NotNull Object item) {
      return this.unitLabel((TimeUnit2)item);
   }

   private static void throwNullArgument(int index) {
      String format;
      // Index 1 builds "@NotNull method must not return null" without arguments and throws
      // IllegalStateException. Every other index builds the argument message with "0" and throws
      // IllegalArgumentException.
      switch(index) {
      case 1:
         format = "@NotNull method must not return null";
         break;
      default:
         format = "Argument %s for @NotNull parameter must not be null";
         break;
      }

      int argumentCount;
      switch(index) {
      case 1:
         argumentCount = 0;
         break;
      default:
         argumentCount = 1;
         break;
      }

      Object[] arguments = new Object[argumentCount];
      switch(index) {
      case 1:
         break;
      default:
         arguments[0] = "0";
         break;
      }

      String message = String.format(format, arguments);
      RuntimeException exception;
      switch(index) {
      case 1:
         exception = new IllegalStateException(message);
         break;
      default:
         exception = new IllegalArgumentException(message);
         break;
      }
      throw exception;
   }
}
