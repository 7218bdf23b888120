/*
 * Adapts the revision browser and the source selector to the RevisionHolder contract that the
 * merge dialog binds. It carries only a range, never a single revision. Listeners registered here
 * fire whenever the range text model reports a change.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MergeChangeListener implements RevisionHolder {
    private final RevisionBrowser2 panel;
    private final SourceSelector sourceSelector;
    private final RevisionTextModel revisionText;

    protected MergeChangeListener(RevisionBrowser2 panel, SourceSelector sourceSelector, RevisionTextModel revisionText) {
        this.panel = panel;
        this.sourceSelector = sourceSelector;
        this.revisionText = revisionText;
    }

    @Override
    @Nullable
    public Long getRevision() {
        // A merge range has no single revision, so this side of the holder stays null and
        // setRevision ignores its input.
        return null;
    }

    @Override
    @Nullable
    public Revision3 getRange() {
        return this.panel.getRange();
    }

    @Override
    public void setRevision(Long revision) {
    }

    @Override
    public void setRange(Revision3 range) {
        this.panel.setRange(this.sourceSelector.getRange());
    }

    @Override
    public void addChangeListener(@NotNull OfflineListener listener) {
        EditorChangeListener changeListener = source -> listener.notifyChanged(this);
        this.revisionText.addListener(changeListener);
        // update runs once the listener is in place, so anything it fires reaches the new listener
        // too.
        this.revisionText.update();
    }
}
