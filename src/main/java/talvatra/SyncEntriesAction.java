/*
 * Action that opens a log view for the single selected repository entry. create returns null when
 * the tree refresher's environment is unavailable, so callers must handle a missing action. The
 * private constructor stores the collaborators and refreshes the enablement state. performOn
 * dispatches on the selection type: a NodeEntry goes to runOnFile, anything else to runOnFolder.
 * Both build a LogSession2 from the owner's RepositoryContext and submit a LogRetriever to the
 * owner's command runner, so the log is fetched through that runner rather than on the calling
 * thread.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncEntriesAction extends HeadOnlyAction {
    /**
     * Passed through unchanged to LogSession2.create as its result handler.
     */
    private final FrameFactory resultHandler;
    private final LogEnvironment repositoryContext;
    private final Application selectionFilter;
    private final RepositoryBrowserModel owner;

    @Nullable
    public static SyncEntriesAction create(
            @NotNull TreeRefresher Model,
            RepositoryBrowserModel owner,
            Application selectionFilter,
            LogEnvironment repositoryContext,
            FrameFactory resultHandler) {
        if (Model == null) {
            throwNullArgument(0);
        }

        // Checked before construction, so no action exists at all when the environment is
        // unavailable.
        if (!Model.getEnvironment().isAvailable()) {
            return null;
        }

        return new SyncEntriesAction(
                Model,
                owner,
                repositoryContext,
                selectionFilter,
                resultHandler
        );
    }

    /**
     * Null checks use indexes 1 to 4, and throwNullArgument turns 2, 3 and 4 into matching
     * argument numbers.
     */
    private SyncEntriesAction(
            @NotNull TreeRefresher Model,
            RepositoryBrowserModel owner,
            @NotNull LogEnvironment repositoryContext,
            @NotNull Application selectionFilter,
            @NotNull FrameFactory resultHandler) {
        super(Model);

        if (Model == null) {
            throwNullArgument(1);
        }
        if (repositoryContext == null) {
            throwNullArgument(2);
        }
        if (selectionFilter == null) {
            throwNullArgument(3);
        }
        if (resultHandler == null) {
            throwNullArgument(4);
        }

        this.owner = owner;
        this.repositoryContext = repositoryContext;
        this.selectionFilter = selectionFilter;
        this.resultHandler = resultHandler;

        // Runs last because isEnabledForItem relies on the fields set above.
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher Model) {
        if (Model == null) {
            throwNullArgument(5);
        }

        if (!super.isEnabledForItem(Model)) {
            return false;
        }

        // Exactly one selected item is needed; a multiple or empty selection gives null and
        // disables the action.
        return Model.getSingleSelection() != null;
    }

    protected void performOn(@NotNull TreeRefresher Model) {
        if (Model == null) {
            throwNullArgument(6);
        }

        Object selection = Model.getSingleSelection();

        // Any selection that is not a NodeEntry is cast to SvnNode and handled as a folder.
        if (selection instanceof NodeEntry) {
            this.runOnFile((NodeEntry) selection);
        } else {
            this.runOnFolder((SvnNode) selection);
        }
    }

    private void runOnFile(NodeEntry fileNode) {
        // Files use getLocation and a LogViewProvider created with true; folders use getUrl and
        // false.
        SvnUrl fileUrl = fileNode.getLocation();
        SvnContext svnEnvironment = this.owner.createSvnEnvironment();
        LogViewProvider provider = new LogViewProvider(true, null);

        RepositoryContext context = this.owner.getContext();
        // The session is assembled from the owner's context: executor, status model, context
        // factory, credentials store and session, plus a new operation created for the owner.
        LogSession2 logSession = LogSession2.create(
                this.selectionFilter,
                this.repositoryContext,
                context.createOperation(this.owner),
                this.resultHandler,
                (context.getExecutor()),
                this.owner,
                context.getStatusModel(),
                context.getContextFactory(),
                context.getCredentialsStore(),
                context.getSession()
        );
        // May be null. It becomes the peg of PegRevision.ofNullable, and its nullness is passed as
        // the LogRetriever flag.
        Long pegRevision = this.owner.getRevision();

        // The entry's own revision is given as both revision bounds, so the retrieval is anchored
        // at that single revision.
        this.owner.getCommandRunner().submit(new LogRetriever(
                PegRevision.ofNullable(fileUrl, pegRevision),
                fileNode.getRevision(),
                fileNode.getRevision(),
                pegRevision == null,
                logSession,
                provider,
                svnEnvironment,
                this.owner.getPreferences()
        ));
    }

    private void runOnFolder(SvnNode node) {
        SvnUrl nodeUrl = node.getUrl();
        SvnContext svnEnvironment = this.owner.createSvnEnvironment();
        // Unlike runOnFile, the preferences are read once up front and passed as the last
        // LogRetriever argument.
        LogViewProvider provider = new LogViewProvider(false, null);
        ActionContext2 actionContext = this.owner.getPreferences();

        RepositoryContext context = this.owner.getContext();
        LogSession2 logSession = LogSession2.create(
                this.selectionFilter,
                this.repositoryContext,
                context.createOperation(this.owner),
                this.resultHandler,
                (context.getExecutor()),
                this.owner,
                context.getStatusModel(),
                context.getContextFactory(),
                context.getCredentialsStore(),
                context.getSession()
        );
        Long pegRevision = this.owner.getRevision();

        // Submission order matches runOnFile: peg URL, revision twice, the flag for a missing peg,
        // session, provider, environment and context.
        this.owner.getCommandRunner().submit(new LogRetriever(
                PegRevision.ofNullable(nodeUrl, pegRevision),
                node.getRevision(),
                node.getRevision(),
                pegRevision == null,
                logSession,
                provider,
                svnEnvironment,
                actionContext
        ));
    }

    @Override
    protected void execute(Object model) {
        this.performOn((TreeRefresher) model);
    }

    @Override
    protected boolean isEnabled(Object model) {
        return this.isEnabledForItem((TreeRefresher) model);
    }

    private static void throwNullArgument(int argumentIndex) {
        Object[] args = new Object[1];

        String format = "Argument %s for @NotNull parameter must not be null";
        switch (argumentIndex) {
            case 2:
                args[0] = "2";
                break;
            case 3:
                args[0] = "3";
                break;
            case 4:
                args[0] = "4";
                break;
            default:
                args[0] = "0";
                break;
        }

        String message = String.format(format, args);

        RuntimeException exception;
        switch (argumentIndex) {
            default:
                exception = new IllegalArgumentException(message);
                break;
        }

        throw exception;
    }
}
