package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Logs in to the review server. This program does not connect to one, so the action stays
 * disabled.
 */
public final class ServerLoginAction extends DisabledAction {
    public ServerLoginAction(final Object serverConnector, @NotNull final LicenseChecker licenseChecker,
                             @NotNull final Executor guiExecutor) {
    }
}
