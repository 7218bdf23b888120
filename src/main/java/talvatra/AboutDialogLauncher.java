/*
 * Opens the About dialog on the UI thread and keeps at most one open: the context of the open
 * dialog is remembered until its close callback clears it, and a repeated request just raises that
 * window.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AboutDialogLauncher
{

    public AboutDialogLauncher(@NotNull LicenseData license, @NotNull com.miratra.sc.application.ApplicationContext clientApplication, @NotNull LicenseController controller)
    {
        this.license = license;
        application = clientApplication;
        this.controller = controller;
    }

    public void show(@NotNull ActionContext2 actionContext)
    {
        ApplicationContext.assertUiThread();
        // only one About dialog at a time: bring an open one to the front
        if(openDialog != null)
        {
            Windows.bringToFront(openDialog);
            return;
        }
        // Set before the dialog opens, so a second show call made while it is open takes the early
        // return.
        openDialog = actionContext;
        AboutDialog dialog = new AboutDialog(license, application, controller, actionContext);
        dialog.open((DialogCallback) result -> openDialog = null);
    }

    private final LicenseData license;
    private final com.miratra.sc.application.ApplicationContext application;
    private final LicenseController controller;
    @Nullable
    private ActionContext2 openDialog;
}
