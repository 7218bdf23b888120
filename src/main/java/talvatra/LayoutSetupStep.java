/*
 * Wizard step that assembles the license, compare and, outside standalone mode, proxy pages and
 * holds license data set from outside. On result 2 it writes the license file first and forwards
 * the result only once writing calls back; every other result is forwarded directly. isProxyOk
 * reflects the proxy page's validity as of the last status update.
 */
package talvatra;

import java.util.concurrent.Executor;

import com.miratra.sc.application.ApplicationDescriptor;
import org.jetbrains.annotations.Nullable;

public final class LayoutSetupStep extends WizardStep
{
  private final Executor executor;
  private final boolean standalone;
  private final LicenseFileInstaller licenseClient;
  private final BuildInfo environment;
  private final SettingField proxySettings;
  private final SettingAction credentials;
  private final ApplicationDescriptor application;
  private final CrashSettings registry;

  private byte[] licenseData;
  private FirstStepsPage proxyStep;

  /**
   * Cached by updateStatus and not recomputed when isProxyOk is called.
   */
  private boolean proxyOk;

  public LayoutSetupStep(boolean standalone, LicenseFileInstaller licenseClient, BuildInfo environment, SettingField proxySettings, SettingAction credentials, CrashSettings registry, ApplicationDescriptor application, Executor executor, ActionContext2 context)
  {
    super(2160, "suSetup", context);
    this.licenseClient = licenseClient;
    this.environment = environment;
    this.proxySettings = proxySettings;
    this.credentials = credentials;
    this.application = application;
    this.executor = executor;
    this.standalone = standalone;
    this.registry = registry;

    setTitle(LicenseDialogTexts.getSetupTitle());
    getPage().setDescription(LicenseDialogTexts.getExitLabel());
  }

  @Override
  protected void onResult(int result)
  {
    // Only result 2 writes a license file; any other result is forwarded at once.
    if (result != 2)
    {
      super.onResult(result);
      return;
    }

    // The forwarding happens in the callback, so it waits for writeLicenseFile; licenseData must
    // be set before this point, and LicenseRequest.clearLicense sets it to null.
    licenseClient.writeLicenseFile(licenseData, getPath(), getContext(), () -> super.onResult(2));
  }

  @Override
  protected void createSteps()
  {
    // The license and compare pages are built with this step and not stored; only the proxy page
    // is kept, because updateStatus reads its validity.
    new LicensePage(application.getName(), licenseClient, environment, proxySettings, credentials, this, executor, getContext());

    new ComparePanel(this, registry);

    // Standalone setups get no proxy page, so proxyStep stays null and isProxyOk reports false.
    if (!standalone)
    {
      proxyStep = new FirstStepsPage(this);
    }
  }

  @Override
  protected void updateStatus()
  {
    // False whenever there is no proxy page or that page is not valid.
    proxyOk = proxyStep != null && proxyStep.isValid();
  }

  public void setLicenseData(@Nullable byte[] licenseData)
  {
    this.licenseData = licenseData;
  }

  public boolean isProxyOk()
  {
    return proxyOk;
  }
}
