package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The peg revision of a merge source chooser as a revision holder: its range is the peg (HEAD
 * without one), and it tells of each change of the chosen location.
 */
final class SourceRevisionAdapter implements RevisionHolder {
    @NotNull
    private final SourceSelector selector;

    SourceRevisionAdapter(@NotNull final SourceSelector selector) {
        this.selector = selector;
    }

    /** The chooser holds a location, not a single revision. */
    @Override
    @Nullable
    public Long getRevision() {
        return null;
    }

    @Override
    public Revision3 getRange() {
        return selector.getRange();
    }

    /** The revision is part of the typed location, so it is not set from outside. */
    @Override
    public void setRevision(@Nullable final Long revision) {
        throw new UnsupportedOperationException("The merge source's revision is typed with its URL");
    }

    @Override
    public void setRange(@Nullable final Revision3 range) {
        throw new UnsupportedOperationException("The merge source's peg revision is typed with its URL");
    }

    @Override
    public void addChangeListener(@NotNull final OfflineListener listener) {
        selector.addChangeListener(editor -> listener.notifyChanged(this));
    }
}
