/*
 * Exposes a revision selector as a RevisionHolder: the plain revision maps to the selector's
 * stored number and the range maps to its peg revision.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionModelAdapter implements RevisionHolder {
    private final AbstractRevisionSelector editor;
    private final MessageEditorBase pathInput;

    public RevisionModelAdapter(@NotNull AbstractRevisionSelector editor, @NotNull MessageEditorBase pathInput) {
        super();
        this.editor = editor;
        this.pathInput = pathInput;
    }

    @Override
    public Long getRevision() {
        return this.editor.getRevisionNumber();
    }

    @Override
    public Revision3 getRange() {
        return this.editor.getRevision();
    }

    @Override
    public void setRevision(Long revision) {
        this.editor.setRevisionNumber(revision);
    }

    @Override
    public void setRange(Revision3 revision) {
        this.editor.setRevision(revision);
    }

    @Override
    public void addChangeListener(@NotNull OfflineListener listener) {
        this.pathInput.unregisterListeners();
        // Every change of the input, from any source, notifies the listener with this adapter.
        this.pathInput.addListener((EditorChangeListener) (source) -> {
            listener.notifyChanged(this);
        });
    }
}
