package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 Host to display a {@link #createContent component} as dialog. On modern platforms, unless the dialog shell has the
 style bit 0x10000000, the content is laid out with margins and without a button bar. Otherwise a button bar with a
 cancel button is added below the content.

 @see ContentDialog
 */
public abstract class ControlDialog extends ViewHost {
   @NotNull
   protected abstract Control createContent(@NotNull Composite parent);

   protected ControlDialog(int style, @NotNull String title, @NotNull ActionContext2 context) {
      super(style, title, context);
      if (title == null) {
         reportNull(0);
      }

      if (context == null) {
         reportNull(1);
      }

   }

   @Override
   protected void buildShell(@NotNull Shell shell) {
      if (shell == null) {
         reportNull(2);
      }

      Composite outerParent = CompositeUtils.createComposite(shell);
      Control content = this.createContent(outerParent);
      // 268435456 is bit 0x10000000; without it on modern platforms, there is no button bar and no
      // cancel button.
      if (Platform.isModern() && (this.getShell().getStyle() & 268435456) == 0) {
         DialogMargins margins = DialogMetrics.getInstance().getMargins(outerParent);
         GridLayoutHelper layoutHelper = GridLayoutHelper.create(outerParent);
         layoutHelper.addGap(margins.top);
         // The row is begun and ended with no control, reserving margins around the content placed
         // after it.
         layoutHelper.addGap();
         layoutHelper.addGap(margins.bottom);
         layoutHelper.addGap(margins.spacing);
         layoutHelper.addGap();
         layoutHelper.addGap(margins.gap);
         layoutHelper.add(content, 1, 1);
      } else {
         DialogButtonBar bar = new DialogButtonBar(outerParent);
         // The cancel action uses return code -1 and becomes the dialog's cancel button.
         Button2 cancelAction = new Button2(this, Strings.cancelLabel(), -1);
         Button cancelButton = bar.createButton(cancelAction, ButtonRole.CANCEL);
         this.setCancelButton(cancelButton);
         Control buttons = bar.buildStandardBar();
         // The fallback reuses the content dialog layout so both hosts place content and bar
         // alike.
         ContentDialog.layoutContent(content, buttons, outerParent);
      }
   }
   
   private static void reportNull(int arg) {
      String message = "Argument %s for @NotNull parameter must not be null";
      Object[] args = new Object[1];
      switch(arg) {
         case 1:
            // Maps the null check code to the parameter index shown in the message.
            args[0] = "2";
            break;
         case 2:
            args[0] = "0";
            break;
         default:
            args[0] = "1";
      }

      String text = String.format(message, args);
      throw new IllegalArgumentException(text);
   }
}
