/*
 * When run, it builds a fresh SVN environment and a copy callback for a job named "Copy URL-URL"
 * from the parent action's environment, lets the copy command turn them into a CopyUrlOperation,
 * and submits that to the runnable manager.
 */
package talvatra;

class CopyUrlRunnable extends BaseTask2 {
	final ConflictUpdateAction parent;
	final CopyUrlToUrlCommand copyOperation;
	final ErrorSink context;

	CopyUrlRunnable(final ConflictUpdateAction parent, final CopyUrlToUrlCommand op, final ErrorSink context) {
		this.parent = parent;
		this.copyOperation = op;
		this.context = context;
	}

	@Override
	protected void run() {
		final SvnContext svnEnvironment = this.parent.environment.createSvnEnvironment();
		final CopyCallback commandCallback = this.parent.environment.createCopyCallback(CommandJob.create("Copy URL-URL"));
		final CopyUrlOperation commander = this.copyOperation.createCommand(svnEnvironment, commandCallback, CopyUrlRunnable.this.context);
		this.parent.environment.getRunnableManager().submit(commander);
	}
}
