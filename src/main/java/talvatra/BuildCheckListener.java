package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Follows an update check: its messages, and its outcome, which by default goes to the client.
 */
public abstract class BuildCheckListener {

    @NotNull
    private final BuildCheckClient client;

    protected BuildCheckListener(@NotNull final BuildCheckClient client) {
        this.client = client;
    }

    /**
     * A progress or error message of the check; type tells which.
     */
    public abstract void onMessage(@NotNull String message, int type);

    public void onStatusChanged(@NotNull final BuildStatus buildStatus, @NotNull final String version, @NotNull final String message) {
        client.report(buildStatus, version, message);
    }
}
