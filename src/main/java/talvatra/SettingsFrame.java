/*
 * Dialog that edits the transaction display options. createDialogArea builds a
 * TransactionDisplayPanel, loads the options model into it and binds the dialog settings. onClose
 * copies the panel's values back into the same model object before the base close handling runs.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SettingsFrame extends SimpleDialog {
   private final TransactionDisplayPanel settingsPanel;
   private final TransactionDisplayOptions settingsModel;

   public SettingsFrame(@NotNull TransactionDisplayOptions settingsModel, @NotNull WidgetFactory widgetFactory, @NotNull ActionContext2 parentShell) {
      super(268437600, "suTransactionFrameSettings", parentShell);
      this.settingsModel = settingsModel;
      this.settingsPanel = new TransactionDisplayPanel(widgetFactory);
      this.setTitle("Transaction Display Settings");
   }

   @Override
   @NotNull
   protected Control createDialogArea(@NotNull Composite composite) {
      Control control = this.settingsPanel.createControl(composite);
      this.settingsPanel.setOptions(this.settingsModel);
      this.settingsPanel.bind(this.settings);
      return control;
   }

   @Override
   protected void onClose() {
      // Writes the panel's current values into settingsModel, the object the dialog was given.
      this.settingsPanel.getOptions(this.settingsModel);
      super.onClose();
   }
}
