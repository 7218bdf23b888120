package talvatra;

import org.apache.subversion.javahl.ProgressEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Follows the network transfer of a repository operation and logs how much it has transferred,
 * under the operation's label.
 */
public final class ProgressCallback implements org.apache.subversion.javahl.callback.ProgressCallback {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.progress");

    @NotNull
    private final String label;

    public ProgressCallback(@NotNull String label) {
        this.label = label;
    }

    @Override
    public void onProgress(ProgressEvent event) {
        if (LOG.isDebugEnabled()) {
            final long total = event.getTotal();
            LOG.debug(label + ": " + event.getProgress() + (total >= 0 ? " of " + total : "") + " bytes transferred");
        }
    }
}
