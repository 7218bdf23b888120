/*
 * Prepares a revision graph for one repository URL. execute resolves the repository root with the
 * open session and returns a deferred result; that result creates a log session, runs
 * RevisionGraphCheck.showGraph and, through its callback, submits an OriginGraphBuilder to the
 * result sink. All inputs come from the FileRevisionCommand that builds this task.
 */
package talvatra;

class ContextualActionRunner extends StatusTask {

    final RepositoryContext resolver;
    final boolean force;
    final SvnUrl targetPath;
    final ResultSink queue;
    final SvnContext environment;
    final FileRevisionCommand outer;

    ContextualActionRunner(FileRevisionCommand fileRevisionCommand, SvnContext superEnvironment, ActionContext2 progress, RepositoryContext context2, boolean forced, SvnUrl url, ResultSink expander, SvnContext revisionResolver) {
        super(superEnvironment, progress);
        outer = fileRevisionCommand;
        resolver = context2;
        force = forced;
        targetPath = url;
        queue = expander;
        environment = revisionResolver;
    }

    @Override
    protected TaskResult execute(final SvnSession session, ErrorHandler nodeQueue, CancelToken nullOut) {
        // The root is resolved here, while the session passed to execute is in hand; the returned
        // result only captures the resolved URL.
        SvnUrl svnUrl = RepositoryQueries.getRootUrl(outer.context.getSelectedEntry(), session);
        RepositoryContext context = resolver;
        boolean flag = force;
        SvnUrl url = targetPath;
        ResultSink resultSink = queue;
        SvnContext contextSource = environment;

        return progress -> {
            // outer.resultSink here is the command's FrameFactory, not the ResultSink held in the
            // queue field.
            LogSession2 logEnvironment = LogSession2.create(outer.displayOptions, outer.sourceSpec, context.createOperation(outer.context), outer.resultSink, context.getExecutor(), outer.context, context.getStatusModel(), context.getContextFactory(), context.getCredentialsStore(), context.getSession());
            RevisionGraphCheck.showGraph(flag, url, logEnvironment, svnUrl,
                (rootUrl, startRevision) -> {
                    // The layout option receives the negation of the force flag, which
                    // FileRevisionCommand sets when the node is an SvnNode.
                    RevisionGraphViewFactory layoutOptions = new RevisionGraphViewFactory(!flag, logEnvironment.getEnvironment().getRepositoryState(), null);
                    PegRevision peg = PegRevision.of(url, outer.context.getRevision());
                    resultSink.submit(new OriginGraphBuilder(peg, rootUrl, svnUrl, svnUrl, startRevision, layoutOptions, logEnvironment, contextSource, progress));
                }, progress);
        };
    }
}
