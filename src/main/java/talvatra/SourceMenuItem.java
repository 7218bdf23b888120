package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * History menu entry of a message source (such as an issue tracker); choosing it fetches the
 * source's message and inserts it into the message editor.
 */
final class SourceMenuItem extends AbstractProgressTask {

    private final HistorySource source;
    private final MessageEditor editor;

    SourceMenuItem(@NotNull HistorySource source, @NotNull MessageEditor editor) {
        super(source.getName());
        this.source = source;
        this.editor = editor;
        updateState();
    }

    @Override
    protected boolean computeEnabled() {
        return source.isAvailable();
    }

    @Override
    protected void execute() {
        // The source may answer from another thread; the editor is only touched on the UI thread.
        source.subscribe(message -> ApplicationContext.runLater(() -> {
            if (message != null && !editor.getTextWidget().isDisposed()) {
                CommitMessageHistoryPanel.insertText(String.valueOf(message), editor);
            }
        }));
    }
}
