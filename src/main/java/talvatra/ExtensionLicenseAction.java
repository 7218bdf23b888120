package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the licenses of the installed extensions. No extensions can be installed, so the action
 * stays disabled.
 */
public final class ExtensionLicenseAction extends DisabledAction {
    public ExtensionLicenseAction(@NotNull final ExtensionRegistry extensions,
                                  @NotNull final LicenseChecker licenseChecker, @NotNull final Executor guiExecutor) {
    }
}
