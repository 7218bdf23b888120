/*
 * Task that writes a bugtraq dialog's result onto the target path as properties. It runs a
 * PropertyApplyOperation through the factory's host context under the job name "Set
 * Bugtraq-Properties".
 */
package talvatra;

import java.util.List;

class SetBugtraqPropertiesJob extends BaseTask2
{
	final BugtraqPropertiesPage page;
	final RepoPath2 target;
	final BugtraqPropertiesPageFactory factory;

	SetBugtraqPropertiesJob(BugtraqPropertiesPageFactory factory, BugtraqPropertiesPage page, RepoPath2 repoPath) {
		this.factory = factory;
		this.page = page;
		this.target = repoPath;
	}


	@Override
	protected void run()
	{
		// Relies on the page's onOk having set its result, since getResult returns null before
		// that.
		final List properties = BugtraqProperties.toProperties(this.page.getResult());
		final PropertyApplyOperation operation = new PropertyApplyOperation(this.target, properties, true, false);
		CommandPerformer.execute(this.factory.context, operation, CommandJob.create("Set Bugtraq-Properties"));
	}
}
