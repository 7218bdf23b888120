package talvatra;

import java.nio.file.Path;
import java.util.Iterator;

/**
 * Menu command "Log" in the "Query" group: shows the log of the single selected versioned path.
 */
public final class LogCommand implements Command {
	final RepositoryContext2 context;

	public static void register(CommandServer registry, RepositoryContext2 context) {
		registry.registerCommand("log", new LogCommand(context), Strings.localize("Log"), "Query");
	}

	private LogCommand(RepositoryContext2 context) {
		this.context = context;
	}

	/**
	 * Visible only for exactly one selected path whose file state has a history.
	 */
	@Override
	public CommandVisibility getVisibility(FileStateCache request) {
		if (request.getSinglePath() == null) {
			return CommandVisibility.HIDDEN;
		}
		for (Iterator iterator = request.getPaths().iterator(); iterator.hasNext(); ) {
			final Path path = (Path) iterator.next();
			if (!request.getFileState(path).isInAnySet(RevisionGraphOperation.allowedModes, RevisionGraphOperation.allowedKinds)) {
				return CommandVisibility.HIDDEN;
			}
		}
		return CommandVisibility.ENABLED;
	}

	/**
	 * Resolves the path's URL and revision off the UI thread, then reads and shows its log.
	 */
	@Override
	public void execute(final FileStateCache request, final CommandHub environment, final InitializationListener listener, Project2 project, final Logger2 errors) {
		environment.getBrowser().submit(new StatusTask(environment.createSvnEnvironment(), (ActionContext2) environment.getDialogContext()) {
			@Override
			protected TaskResult execute(SvnSession session, ErrorHandler progress, CancelToken cancelToken) {
				final Path path = request.getSinglePath();
				final PathRevision pathRevision = UrlUtil.getUrlAndRevision(path, session);
				final LogSession2 logSession = LogSession2.create(environment,
						context.getWorkingCopy(),
						environment,
						environment.getListener(),
						environment.newContext(environment),
						environment.getRepositoryStatus(),
						context.getExecutor(),
						environment,
						context.getSubversionClient(),
						context,
						context.getStateStore().getWorkspace(),
						context.getAppServices());
				final LogViewProvider provider = new LogViewProvider(!request.isDirectoriesOnly(), null);
				return actionContext -> environment.getBrowser().submit(new LogRetriever(
						PegRevision.of(pathRevision.getPath(), pathRevision.getRevision()),
						pathRevision.getRevision(),
						pathRevision.getRevision(),
						false,
						logSession,
						provider,
						environment.createSvnEnvironment(),
						actionContext));
			}
		});
	}
}
