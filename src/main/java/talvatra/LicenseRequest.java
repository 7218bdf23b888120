/*
 * Background task that requests license data from a configurable license server and routes the
 * outcome to the setup step. Each attempt sends a UTF string of install and environment details to
 * /requestLicense and reads a reply that starts with a boolean flag. Received bytes are stored
 * through setLicenseData and onComplete runs; a server error shows a dialog; an IOException shows
 * a retry dialog that can loop back for another attempt. Every outcome is returned as a TaskResult
 * lambda that either runs onComplete or calls setup.proceed.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

final class LicenseRequest implements Task
{
  private static final Logger2 log = LoggerFactory.getLogger(LicenseMessages.getLicenseFileName());
  /**
   * The host comes from the license.server preference, with a built-in fallback; the request URL
   * and the evaluate URL both use plain HTTP on it.
   */
  private static final String licenseServer = Preferences.getString("license.server", "www.license-server.example");
  private static final String evaluateUrl = "http://" + licenseServer + "/evaluate/";

  private final LayoutSetupStep setup;
  private final SettingAction credentials;
  private final ActionContext2 monitor;
  private final BuildInfo environment;
  private final SettingField proxy;
  private final Runnable onComplete;

  @Override
  public TaskResult run(@NotNull ErrorHandler handler, @NotNull CancelToken token)
  {
    handler.setText(LicenseDialogTexts.getRequestingLicenseMessage(licenseServer));

    // Counts the retries the user chose and is passed to ProxyLayoutDialog as its level, which
    // decides whether the continue button appears and which button is returned as the approve
    // button.
    int retries = 0;

    while (true)
    {
      final ValueHolder<String> errorHolder = new ValueHolder<>();

      handler.setProgress(0, 1);

      try
      {
        Sleeper.sleep(1);

        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final ValueHolder<String> errorMsg = new ValueHolder<>();
        final ValueHolder<Byte> errorCode = new ValueHolder<>();

        URL url = new URL("http://" + licenseServer + "/requestLicense");
        TimeoutSettings timeoutSettings = new TimeoutSettings(20 * 1000, 20 * 1000);
        URLConnection connection = ConnectionOpener.open(url, timeoutSettings, proxy, credentials);
        // Output must be enabled before getOutputStream, which URLConnection otherwise rejects.
        connection.setDoOutput(true);

        try (DataOutputStream dataOutput = new DataOutputStream(connection.getOutputStream()))
        {
          // writeUTF prefixes the string with a two-byte length, so the parameters must encode to
          // at most 65535 bytes.
          dataOutput.writeUTF(buildRequestParams());

          try (DataInputStream dataInput = new DataInputStream(connection.getInputStream()))
          {
            // the server answers either with the license data or with an error message and code
            boolean receiveData = dataInput.readBoolean();
            if (receiveData)
            {
              int length = dataInput.readInt();
              // Lengths outside 0 to 65536 are rejected before allocating; the IOException reaches
              // the retry dialog like any network failure.
              if (length < 0 || length > 65536)
                throw new IOException("Invalid response from license server.");

              byte[] licenseData = new byte[length];
              // readFully waits until all length bytes have arrived and throws EOFException if the
              // stream ends first, which is also handled as an IOException.
              dataInput.readFully(licenseData);
              buffer.write(licenseData);
            } else
            {
              errorMsg.set(dataInput.readUTF());
              errorCode.set(dataInput.readByte());
            }
          }
        }

        // A non-null message means the server replied with an error instead of license data.
        final String message = errorMsg.get();
        if (message != null)
        {
          handler.setProgress(0, 1);

          if (errorCode.get() != null)
          {
            // Code 7 shows ConfigureLayoutDialog: close code 4 (the extra button, or a failed
            // browser open) continues without license data, and any other code, such as -1 from
            // cancel or a successful browser open, returns to the setup page.
            switch (errorCode.get())
            {
              case 7:
                final int result = DialogRunner.showModal(() -> new ConfigureLayoutDialog(LicenseDialogTexts.getLicenseTitle(), message, evaluateUrl, true, monitor));
                if (result == 4)
                {
                  return clearLicense();
                } else
                {
                  return showSetupPage();
                }
              default:
                break;
            }
          }

          // Other codes, or a missing code, show a link dialog that resumes the setup whatever
          // result it closes with.
          return context -> LinkDialog.create(null, LicenseDialogTexts.getLicenseTitle(), message, LicenseDialogTexts.getManualLicenseHint(evaluateUrl), LicenseDialogTexts.getOpenBrowserLabel(), evaluateUrl, false, context).show(i -> setup.proceed());
        }

        // A reply with length 0 stores an empty array, not null.
        setup.setLicenseData(buffer.toByteArray());

        handler.setProgress(1, 1);
        Sleeper.sleep(0.5);

        return finish();
      } catch (IOException e)
      {
        log.error(e.getMessage(), e);

        errorHolder.set(LicenseDialogTexts.getLicenseRequestFailure(licenseServer));
        handler.setProgress(0, 1);

        // Copied into a final local so the dialog lambda can capture the current count.
        final int attemptIndex = retries;
        final int result = DialogRunner.showModal(() -> new ProxyLayoutDialog(LicenseDialogTexts.getLicenseTitle(), (String) errorHolder.get(), attemptIndex, monitor, evaluateUrl, true, proxy, credentials));
        // 8: retry, 4: continue without license data
        if (result == 8)
        {
          // Code 8 comes from the retry button or from ProxyTestAction, which closes the dialog
          // with 8 after a proxy test.
          retries++;
          continue;
        } else if (result == 4)
        {
          return clearLicense();
        }

        // Any other result, such as -1 from Close or a successful browser open, goes back to the
        // setup page.
        return showSetupPage();
      }
    }
  }

  @NotNull
  private TaskResult showSetupPage()
  {
    return context -> setup.proceed();
  }

  /**
   * Stores null license data and then completes exactly as a successful request does.
   */
  private TaskResult clearLicense()
  {
    setup.setLicenseData((byte[]) null);
    return finish();
  }

  @NotNull
  private TaskResult finish()
  {
    return context -> onComplete.run();
  }

  /**
   * Builds "talvatra?" + time + "-" + id, then edition, OS version, Java version and an
   * environment message, joined by '&' and not URL-encoded; isEmpty selects getMessage, otherwise
   * getMessage2 is used.
   */
  private String buildRequestParams()
  {
    long installTime = VersionUtil.getInstallTime();
    long installId = VersionUtil.getInstallId();
    String env = environment.isEmpty() ? environment.getMessage() : environment.getMessage2();

    return "talvatra?" + installTime + "-" + installId +
      "&" + Preferences.edition +
      "&" + Preferences.readSystemProperty("os.version") +
      "&" + Preferences.readSystemProperty("java.version") +
      "&" + env;
  }

  public LicenseRequest(@NotNull LayoutSetupStep setup, @NotNull BuildInfo environment, @NotNull SettingField proxy, @NotNull SettingAction credentials, @NotNull Runnable onComplete, @NotNull ActionContext2 monitor)
  {
    this.setup = setup;
    this.environment = environment;
    this.proxy = proxy;
    this.credentials = credentials;
    this.monitor = monitor;
    this.onComplete = onComplete;
  }
}
