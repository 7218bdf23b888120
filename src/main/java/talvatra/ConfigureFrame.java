/*
 * Dialog that edits the watched locations of the transactions frame. createDialogArea builds a
 * WatchedLocationsEditor, loads it from the frame state's locations and binds it to the dialog
 * settings. onClose writes the edited locations back through a new WatchedLocationsModel and then
 * runs the base close handling.
 */
package talvatra;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ConfigureFrame extends SimpleDialog implements RootProvider {
   private final WatchedLocationsEditor configPanel;
   private final TransactionsFrameState context;

   public ConfigureFrame(TransactionsFrameState context, RepositoryContext repositoryContext, @NotNull Selection3 settings, @NotNull ActionContext2 parentShell) {
      super(2160, "suTransactionFrameConfigure", parentShell);
      this.context = context;
      this.setTitle("Configure");
      this.addSetting("transactions.configure", settings);
      // Starts with an empty set; the real locations are loaded in createDialogArea.
      this.configPanel = new WatchedLocationsEditor(repositoryContext, Collections.emptySet(), parentShell);
   }

   @Override
   @Nullable
   public RepositoryRoot getRoot() {
      // The dialog is not tied to any repository root.
      return null;
   }

   @Override
   @NotNull
   protected Control createDialogArea(@NotNull Composite composite) {
      Control control = this.configPanel.createControl(composite);
      this.configPanel.setModel(this.context.getLocations());
      this.configPanel.bind(this.settings);
      return control;
   }

   @Override
   protected void onClose() {
      // The write-back comes before super.onClose, so the edits are stored before the base close
      // handling runs.
      this.configPanel.fillFromModel(new WatchedLocationsModel(this.context.getLocations()));
      super.onClose();
   }
}
