/*
 * Background task started by RevisionGraphCommand that gathers everything the graph loader needs.
 * execute resolves the request's single path to a URL and a revision, and builds a LogSession2
 * from the command's context and the environment. It then maps the requested paths and returns a
 * RevisionGraphLoader that carries all of these values.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;

class RevisionGraphTask extends StatusTask {
	final RevisionGraphCommand command;
	final FileStateCache request;
	final CommandHub environment;
	final Logger2 errors;

	RevisionGraphTask(RevisionGraphCommand command, SvnContext svnContext, ActionContext2 actionContext, FileStateCache request, CommandHub environment, Logger2 errors) {
		super(svnContext, actionContext);

		this.command = command;
		this.request = request;
		this.environment = environment;
		this.errors = errors;
	}

	@Override
	protected TaskResult execute(final SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
		final Path path = request.getSinglePath();

		final PathRevision pathRevision = UrlUtil.getUrlAndRevision(path, session);
		final SvnUrl target;
		// If URL resolution fails, the failure is reported under the "Revision Graph" title and
		// null is returned. In that case no log session is created and no loader runs.
		try {
			target = UrlUtil.resolveUrl(path, session);
		} catch (SubversionException e) {
			environment.reportCommandFailure("Revision Graph", e, errors, environment.getDialogContext());
			return null;
		}

		final LogSession2 graphModel = LogSession2.create(environment,
				command.context.getWorkingCopy(),
				environment,
				environment.getListener(),
				environment.newContext(environment),
				environment.getRepositoryStatus(),
				command.context.getExecutor(),
				environment,
				command.context.getSubversionClient(),
				command.context,
				environment.getDialogSupport().getCredentialsStore(),
				command.context.getAppServices());

		// The directories-only flag and the mapped paths are passed to the loader unchanged.
		final boolean directoriesOnly = request.isDirectoriesOnly();

		final List paths = request.mapPaths(environment.getCacheHolder());

		return new RevisionGraphLoader(this, directoriesOnly, pathRevision, graphModel, target, paths);
	}
}
