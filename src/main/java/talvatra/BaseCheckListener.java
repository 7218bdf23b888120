package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to a check for a newer build: told of its progress, and of why it found no build to
 * fetch.
 */
abstract class BaseCheckListener {
    private static final Logger2 log = LoggerFactory.getLogger("q.application.update");

    /**
     * @param license the licence the check runs under
     */
    protected BaseCheckListener(@NotNull final LicenseData license) {
    }

    /** The check has done done of total steps; status describes the current one. */
    public abstract void onStatusUpdate(@NotNull String status, int done, int total);

    /** The check found no build to fetch; the reason is logged. */
    public void onCheckFailed(@NotNull final CheckResult reason, @NotNull final String fetchedVersion, @NotNull final String serverMessage) {
        log.warn("Update check found no build to fetch (" + reason + ", version '" + fetchedVersion + "'): " + serverMessage);
    }
}
