package talvatra;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Payload of the progress event sent after a switch, with the new revision and the revision
 * properties the switch was asked for with.
 */
final class SwitchEvent {

    @Nullable
    private final Long revision;
    @Nullable
    private final Map revpropTable;

    public SwitchEvent(@Nullable Long revision, @Nullable Map revpropTable) {
        this.revision = revision;
        this.revpropTable = revpropTable;
    }

    @Nullable
    public Long getRevision() {
        return revision;
    }

    @Nullable
    public Map getRevpropTable() {
        return revpropTable;
    }
}
