/*
 * Information dialog that shows a server message with a manual-license hint. It offers a browser
 * button, an optional second affirmative button that closes with code 4, and a cancel button that
 * closes with -1. The browser button's action closes the dialog itself.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ConfigureLayoutDialog extends MessageDialog
{
  private final boolean showAdvanced;
  private final BrowserAction action;

  protected ConfigureLayoutDialog(String title, String text, String url, boolean showAdvanced, @NotNull ActionContext2 context)
  {
    super(MessageDialog.INFORMATION, null, title, text, LicenseDialogTexts.getManualLicenseHint(url), context);
    this.showAdvanced = showAdvanced;

    // The action keeps a reference to this dialog so that after opening the URL it can close it
    // with -1 on success or 4 on failure, the same 4 the optional button returns.
    action = new ConfigureLayoutAction(this, LicenseDialogTexts.getOpenBrowserLabel(), url, title, context);
  }

  @Override
  protected Button createButtons(@NotNull DialogButtonBar bar, @NotNull Settings2 settings)
  {
    Button approveButton = addButton(action, ButtonRole.AFFIRMATION, bar, settings);
    if (showAdvanced)
      addButton(LicenseDialogTexts.getUseFoundationLabel(), 4, ButtonRole.AFFIRMATION, bar, settings);

    addButton(Strings.cancelLabel(), -1, ButtonRole.CANCEL, bar, null);

    // The browser button, not the optional or cancel button, is the one handed back to the base
    // class.
    return approveButton;
  }
}
