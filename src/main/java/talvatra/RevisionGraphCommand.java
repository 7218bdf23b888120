/*
 * Registers and runs the "revision-graph" command. register adds it to the Query group only when
 * the authenticator reports advanced features. getVisibility enables it only for a request whose
 * paths all have file states within the allowed modes and kinds of RevisionGraphOperation. execute
 * submits a RevisionGraphTask to the browser.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Iterator;

public final class RevisionGraphCommand implements Command {
	final RepositoryContext2 context;

	public static void register(CommandServer registry, RepositoryContext2 context) {
		if (!context.getAuthenticator().hasAdvancedFeatures()) {
			return;
		}
		registry.registerCommand(
				"revision-graph",
				new RevisionGraphCommand(context),
				Strings.localize("Revision Graph"),
				"Query");
	}

	private RevisionGraphCommand(RepositoryContext2 context) {
		this.context = context;
	}

	@Override
	public CommandVisibility getVisibility(FileStateCache request) {
		// An empty request is hidden, and so is one where getSinglePath gives null. Both checks
		// happen before any file state is read.
		if (request.getPaths().isEmpty()) {
			return CommandVisibility.HIDDEN;
		}

		if (request.getSinglePath() == null) {
			return CommandVisibility.HIDDEN;
		}

		for (Iterator iterator = request.getPaths().iterator(); iterator.hasNext(); ) {
			final Path path = (Path) iterator.next();
			if (!request.getFileState(path).isInAnySet(
					RevisionGraphOperation.allowedModes, RevisionGraphOperation.allowedKinds)) {
				return CommandVisibility.HIDDEN;
			}
		}

		return CommandVisibility.ENABLED;
	}

	@Override
	public void execute(final FileStateCache request, final CommandHub environment, final InitializationListener listener, Project2 project, final Logger2 errors) {
		environment.getBrowser().submit(new RevisionGraphTask(this, environment.createSvnEnvironment(), environment.getDialogContext(), request, environment, errors));
	}
}
