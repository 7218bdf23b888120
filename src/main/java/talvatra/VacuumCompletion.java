/*
 * Task passed to the options dialog. When run, it reads the three option flags and executes a
 * VacuumOperation on the single chosen directory under the vacuum job title.
 */
package talvatra;

import java.util.Collections;

class VacuumCompletion extends BaseTask2
{
	final VacuumAction action;
	final VacuumOptionsPage dialog;
	final DirectoryNode target;

	VacuumCompletion( final VacuumAction action2, final VacuumOptionsPage dialog2, final DirectoryNode node )
	{
		this.action = action2;
		this.dialog = dialog2;
		this.target = node;
	}

	protected void run()
	{
		final boolean unversioned = dialog.getDeleteUnversioned();
		final boolean ignored = dialog.getDeleteIgnored();
		final boolean externals = dialog.getIncludeExternals();

		CommandPerformer.execute( action.rootProvider, new VacuumOperation( Collections.singletonList( target.getRepoPath() ), unversioned, ignored, externals ), VacuumOperation.createTitle() );
	}
}
