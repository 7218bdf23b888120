/*
 * Pairs a change record with a message and exposes the record's kind, state, node, URL, revisions
 * and copy URL through delegating getters; a notification event is first turned into such a
 * record.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ChangeEvent {

    /**
     * Both fields are final, but the record is shared, so later setLocation or setCopySource calls
     * on it show through these getters.
     */
    private final String message;
    private final ChangeRecord change;

    public ChangeEvent(@NotNull ChangeRecord change, String message) {
        this.change = change;
        this.message = message;
    }

    /**
     * A message about a notification event: its revisions and locations, from and to.
     */
    public ChangeEvent(@NotNull NotificationEvent event, String message) {
        this(toRecord(event), message);
    }

    @NotNull
    private static ChangeRecord toRecord(@NotNull NotificationEvent event) {
        // Builds the record from the event's action, state, path and both revisions, then copies
        // the old and new locations in as the copy source.
        final ChangeRecord record = new ChangeRecord(event.getAction(), event.getState(), event.getPath(),
                event.getOldRevision(), event.getNewRevision());
        record.setCopySource(event.getOldLocation(), event.getNewLocation());
        return record;
    }

    public ChangeKind2 getKind() {
        return change.getKind();
    }

    public ItemState2 getState() {
        return change.getState();
    }

    public ReposLocation getNode() {
        return change.getNode();
    }

    public SvnUrl getUrl() {
        return change.getUrl();
    }

    public Long getRevision() {
        return change.getRevision();
    }

    public String getMessage() {
        return message;
    }

    public SvnUrl getCopyUrl() {
        return change.getCopyUrl();
    }

    public Long getOldRevision() {
        return change.getOldRevision();
    }
}
