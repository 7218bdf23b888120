/*
 * Offers editing of one revision's commit message; create returns null unless the session is a
 * repository log. Execute takes the single selected entry, notes whether its message ends with the
 * truncation suffix, strips the leading display marker and opens the edit dialog. Its callback
 * then queues the change. The package-visible fields are read by CommitMessageCallback2 when it
 * builds that operation.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditCommitMessageAction extends BaseTask<RevisionSelection> {
    final CommitMessageListener commitListener;
    final ActionContext2 cache;
    final LogCacheStore2 logCache;
    final ResultSink operationQueue;
    private final MessageEditorFactory dialogFactory;

    @Nullable
    public static EditCommitMessageAction create(@NotNull RevisionSelection context, @NotNull CommitMessageListener commitMessageListener, @NotNull LogCacheStore2 logCache, @NotNull ResultSink operationQueue, @NotNull MessageEditorFactory dialogFactory, @NotNull ActionContext2 cache) {
        if (!context.getContext().getLogType().isRepositoryLog())
            return null;

        return new EditCommitMessageAction(context, commitMessageListener, logCache, operationQueue, dialogFactory, cache);
    }

    private EditCommitMessageAction(@NotNull RevisionSelection context, @NotNull CommitMessageListener commitListener, @NotNull LogCacheStore2 logCache, @NotNull ResultSink operationQueue, @NotNull MessageEditorFactory dialogFactory, @NotNull ActionContext2 cache) {
        super(context);

        this.commitListener = commitListener;
        this.logCache = logCache;
        this.operationQueue = operationQueue;
        this.dialogFactory = dialogFactory;
        this.cache = cache;
        updateState();
    }

    @Override
    protected boolean isEnabled(@NotNull RevisionSelection context) {
        // Enabled only when exactly one entry is selected.
        return !context.isEmpty() && context.getEntries(true).size() == 1;
    }

    @Override
    protected boolean canRun(@NotNull RevisionSelection context) {
        return isEnabled(context);
    }

    @Override
    protected void execute(@NotNull RevisionSelection context) {
        List<RevisionRangeProvider> entries = context.getEntries(true);
        // The count is checked again because the selection can change between enabling and
        // running.
        if (entries.size() != 1)
            return;

        LogEntry logEntry = entries.get(0).getLogEntry();

        String message = logEntry.getMessage();

        // Checked on the unedited message, before the marker is stripped.
        boolean truncated = message.endsWith("... (truncated by TalvaTra)");

        if (message.startsWith(LogStrings2.fileDisplayLimit()))
            message = message.replace(LogStrings2.fileDisplayLimit(), "").trim();

        // The cleaned text is what the dialog shows, so the callback's unchanged-text check
        // compares like with like.
        final String originalMessage = message;

        // The window's selection service is passed to the dialog for restoring its bounds.
        final Selection3 selection = context.getContext().getWindow().getServices().getSelection();

        final CommitMessageDialog2 dig = new CommitMessageDialog2(message, logEntry.getRevision(), dialogFactory, truncated,
                selection, cache);

        dig.open(new CommitMessageCallback2(this,
                dig, originalMessage, logEntry, context));
    }
}
