/*
 * Relocates a single versioned working-copy directory to a new repository URL. performOnProperty
 * looks up the repository root URL of the selected entry, opens a RelocateDialog seeded with that
 * URL and the shared RelocateHistory, and hands the dialog a RelocateJob. The job later reads the
 * entered URL and runs the relocation. RelocateJob reads both rootProvider and copyOptions from
 * this action, which is why copyOptions is not private.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class RelocateAction2 extends AbstractRootedAction {
    private static final Logger2 relocateKey = LoggerFactory.getLogger("talvatra.action.relocate");
    private final RelocateHistoryProvider historyProvider;
    final NodeIndex copyOptions;

    public RelocateAction2(@NotNull SelectionModel selection, @NotNull RelocateHistoryProvider historyProvider, @NotNull NodeIndex copyOptions, @NotNull Host host) {
        super(selection, host);
        if (selection == null) {
            throwNullArgument(0);
        }

        if (historyProvider == null) {
            throwNullArgument(1);
        }

        if (copyOptions == null) {
            throwNullArgument(2);
        }

        if (host == null) {
            throwNullArgument(3);
        }

        this.historyProvider = historyProvider;
        this.copyOptions = copyOptions;
        this.updateState();
    }

    /**
     * Only a selection of exactly one versioned entry is accepted.
     */
    @Override
    protected boolean acceptsSelection(ItemList items, SelectionSet set) {
        return set.isSingle(true) && set.isSingleVersioned(true);
    }

    @Override
    protected void performOnItem(SelectionModel selection, ItemList items) {
        throw new CacheException2();
    }

    @Override
    protected void performOnProperty(SelectionModel selection, SelectionSet set) {
        ActionContext2 context = this.rootProvider.getActionContext();
        // checkNotNull relies on acceptsSelection having admitted only a single entry.
        DirectoryNode entry = Preconditions.checkNotNull(set.single());

        SvnUrl url;
        // If the root URL cannot be looked up, the error is reported later through ErrorReporter
        // under the relocate logger, and no dialog opens.
        try {
            url = lookupUrl(entry, this.rootProvider);
        } catch (SubversionException e) {
            ErrorReporter.reportSvnErrorLater(e, context, relocateKey);
            return;
        }

        RelocateHistory history = this.historyProvider.getHistory();
        RelocateDialog dialog = new RelocateDialog(entry.getRepoPath(), url, history, context);
        dialog.open(new RelocateJob(this, dialog, entry, url, history));
    }

    /**
     * Opens a session for this lookup alone and disposes of it in the finally block, so the
     * session is released whether requireRepositoryRoot returns or throws.
     */
    private static SvnUrl lookupUrl(DirectoryNode en, CommandEnvironment env) throws SubversionException {
        SvnSession session = env.createSvnEnvironment().openSession();
        try {
            return UrlUtil.requireRepositoryRoot(en.getRepoPath().toFilePath(), session);
        } finally {
            session.dispose();
        }
    }

    private static void throwNullArgument(int i) {
        String index;
        switch(i) {
            case 1:
                index = "1";
                break;
            case 2:
                index = "2";
                break;
            case 3:
                index = "3";
                break;
            default:
                index = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{index});
        throw new IllegalArgumentException(message);
    }
}
