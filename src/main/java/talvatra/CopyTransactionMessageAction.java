package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the commit message of the single selected transaction to the clipboard.
 */
public final class CopyTransactionMessageAction extends BaseTask {

    @NotNull
    public static BaseTask create(@NotNull final RevisionSelection selection) {
        return new CopyTransactionMessageAction(selection);
    }

    private CopyTransactionMessageAction(@NotNull final RevisionSelection selection) {
        super(selection);
        updateState();
    }

    @Override
    protected boolean isEnabled(@NotNull final Object param) {
        final RevisionSelection selection = (RevisionSelection) param;
        return !selection.isEmpty() && selection.getEntries(true).size() == 1;
    }

    @Override
    protected void execute(@NotNull final Object param) {
        final List<RevisionRangeProvider> entries = ((RevisionSelection) param).getEntries(true);
        if (entries.size() != 1) {
            return;
        }
        final String message = entries.get(0).getLogEntry().getMessage();
        ApplicationContext.copyToClipboard(message != null ? message : "");
    }
}
