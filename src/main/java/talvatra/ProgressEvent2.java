package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An event of a Subversion operation, passed to its listeners; what happened is its payload, e.g. a
 * {@link CommitEvent}.
 */
public final class ProgressEvent2 {

    @NotNull
    private final Object payload;

    public ProgressEvent2(@NotNull final Object payload) {
        this.payload = payload;
    }

    @NotNull
    public Object getPayload() {
        return payload;
    }

    public boolean isCommit() {
        return payload instanceof CommitEvent;
    }
}
