package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reloads the transactions (the recent revisions of the watched locations) of a project window.
 */
public final class TransactionRefreshAction extends AbstractProgressTask {
    @NotNull
    private final TransactionHost host;

    public TransactionRefreshAction(@NotNull final TransactionHost host) {
        super(Strings.localize("Refresh"));
        this.host = host;
    }

    @Override
    protected void execute() {
        host.refresh();
    }
}
