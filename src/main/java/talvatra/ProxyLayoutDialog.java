/*
 * Error dialog for a failed license request. It offers a proxy test, a browser button, retry (code
 * 8), an optional continue button (code 4) and close (-1). The level given is the retry count from
 * LicenseRequest and decides which buttons appear and which one is returned.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ProxyLayoutDialog extends MessageDialog
{
  private final boolean showAdvanced;
  private final int level;

  /**
   * Package-visible so that ProxyTestAction can pass them to ProxyTester.
   */
  final SettingField proxySettings;
  final SettingAction authSettings;

  private final BrowserAction action;

  protected ProxyLayoutDialog(String title, String text, int level, @NotNull ActionContext2 context, String url, boolean showAdvanced, @NotNull SettingField proxySettings, @NotNull SettingAction authSettings)
  {
    super(MessageDialog.INFORMATION, null, title, text, LicenseDialogTexts.getLicenseRequestRetryHint(url), context);

    this.proxySettings = proxySettings;
    this.level = level;
    this.showAdvanced = showAdvanced;
    this.authSettings = authSettings;

    action = new ProxyLayoutAction(this, LicenseDialogTexts.getOpenBrowserLabel(), url, title, context);
  }

  @Override
  protected Button createButtons(@NotNull DialogButtonBar bar, @NotNull Settings2 settings)
  {
    addButton(new ProxyTestAction(this, Strings.localize("Proxy")), ButtonRole.AFFIRMATION, bar, settings);
    Button approveButton;

    approveButton = addButton(action, ButtonRole.AFFIRMATION, bar, settings);
    Button retryButton = addButton(LicenseDialogTexts.getRetryLabel(), 8, ButtonRole.AFFIRMATION, bar, settings);

    // The continue button appears only once level is at least 1, that is, from the first retry on.
    if (showAdvanced && level > 0)
    {
      addButton(LicenseDialogTexts.getUseFoundationLabel(), 4, ButtonRole.AFFIRMATION, bar, settings);
    }
    addButton(Strings.closeLabel(), -1, ButtonRole.CANCEL, bar, null);

    // Levels 0 to 2 return the retry button; from level 3 on, the browser button is returned.
    return level < 3 ? retryButton : approveButton;
  }
}
