package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Payload of the progress event sent after an update, with the revision updated to.
 */
final class UpdateEvent {

    @Nullable
    private final Long revision;

    public UpdateEvent(@Nullable Long revision) {
        this.revision = revision;
    }

    /**
     * Returns null when the update reported no revision.
     */
    @Nullable
    public Long getRevision() {
        return revision;
    }
}
