package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A revision sink that passes each revision on to another sink.
 */
public class DelegatingSink implements RevisionSink {

    @NotNull
    private final RevisionSink delegate;

    public DelegatingSink(@NotNull final RevisionSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void accept(@NotNull final LogRevision revision) {
        delegate.accept(revision);
    }
}
