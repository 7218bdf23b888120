/*
 * Dialog that edits a watched-locations model through a WatchedLocationsEditor built in the
 * constructor. The constructor checks its arguments, creates the editor from the context, set and
 * action context, and restores the window bounds. createDialogArea then builds the editor's
 * control and binds it to the dialog settings. buildShell hands the model to the editor after the
 * base shell is built, and onClose hands it to fillFromModel before the base close runs.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class TransactionConfigureDialog extends BaseDialog {
   private final WatchedLocationsModel workingCopyRoot;
   private final WatchedLocationsEditor configPanel;

   public TransactionConfigureDialog(@NotNull WatchedLocationsModel workingCopyRoot, @NotNull Selection3 selection, @NotNull RepositoryProvider repository, @NotNull RepositoryContext context, @NotNull Set set, @NotNull ActionContext2 actionContext) {
      super(268437616, "suProjectTransactionConfigure", TransactionSettingsTexts.configureWatchedUrlsTitle(), TransactionSettingsTexts.additionalWatchedUrlsDescription(), null, actionContext);
      // Each check throws through reportNull, so a null argument aborts construction, though the
      // super constructor has already run by then.
      if (workingCopyRoot == null) {
         reportNull(0);
      }

      if (selection == null) {
         reportNull(1);
      }

      if (repository == null) {
         reportNull(2);
      }

      if (context == null) {
         reportNull(3);
      }

      if (set == null) {
         reportNull(4);
      }

      if (actionContext == null) {
         reportNull(5);
      }

      this.workingCopyRoot = workingCopyRoot;
      this.setTitle(TransactionSettingsTexts.configureWatchedUrlsTitle());
      this.configPanel = new WatchedLocationsEditor(context, set, actionContext);
      this.restoreBounds("project.transactions.configure", 700, SWT.DEFAULT, selection);
   }

   @Override
   @NotNull
   protected Control createDialogArea(@NotNull Composite composite) {
      if (composite == null) {
         reportNull(6);
      }

      Control control = this.configPanel.createControl(composite);
      // Binding comes after createControl, and the null check on the control only follows binding,
      // so a null control is still bound before the IllegalStateException.
      this.configPanel.bind(this.settings);
      if (control == null) {
         reportNull(7);
      }

      return control;
   }

   @Override
   protected void buildShell(@NotNull Shell shell) {
      if (shell == null) {
         reportNull(8);
      }

      super.buildShell(shell);
      // Runs after super.buildShell, so the base shell setup is complete before the editor
      // receives the model.
      this.configPanel.deleteSelected(this.workingCopyRoot);
   }

   @Override
   protected void onClose() {
      // The editor gets the model before super.onClose, while the dialog is still open.
      this.configPanel.fillFromModel(this.workingCopyRoot);
      super.onClose();
   }

   // Throws the exception for a violated @NotNull contract.
   private static void reportNull(int index) {
      String format;
      RuntimeException error;
      switch (index) {
         default:
            format = "Argument %s for @NotNull parameter must not be null";
            break;
         case 7:
            format = "@NotNull method must not return null";
      }

      Object[] args;
      // Index 7 is the null-return case and takes no format arguments. Indices 6 and 8 fall to the
      // default and report argument 0, because each is the first parameter of createDialogArea or
      // buildShell.
      switch (index) {
         default:
            args = new Object[]{"0"};
            break;
         case 1:
            args = new Object[]{"1"};
            break;
         case 2:
            args = new Object[]{"2"};
            break;
         case 3:
            args = new Object[]{"3"};
            break;
         case 4:
            args = new Object[]{"4"};
            break;
         case 5:
            args = new Object[]{"5"};
            break;
         case 7:
            args = new Object[0];
      }

      String msg = String.format(format, args);
      switch (index) {
         default:
            error = new IllegalArgumentException(msg);
            break;
         case 7:
            error = new IllegalStateException(msg);
      }

      throw error;
   }
}
