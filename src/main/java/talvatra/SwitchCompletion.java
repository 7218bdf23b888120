/*
 * Task given to SwitchRunner.start. When run, it reads the runner's chosen destination, revision,
 * depth and flags, builds a SwitchOperation from them, and executes it through CommandPerformer
 * under the Switch job title.
 */
package talvatra;

class SwitchCompletion extends BaseTask2
{
	final SwitchAction owner;
	final SwitchRunner operation;
	final FileNode target;
	final TagBranchLayout result;
	final NodeIndex context;

	SwitchCompletion( final SwitchAction owner, final SwitchRunner operation, final FileNode target, final TagBranchLayout node, final NodeIndex nodeIndex )
	{
		this.owner = owner;
		this.operation = operation;
		this.target = target;
		this.result = node;
		this.context = nodeIndex;
	}

	protected void run()
	{
		final PegRevision destination = operation.getDestination();
		final Long revision = operation.getRevision();
		final Depth3 depth = operation.getDepth();
		final boolean sticky = operation.isSticky();
		final boolean force = operation.isForce();
		final boolean includeExternals = operation.isIncludeExternals();
		final boolean ignoreAncestry = operation.isIgnoreAncestry();
		// The externals-definition argument is null, so SwitchOperation.perform does not call
		// relocateSubtree on this path, although the layout and index are still passed.
		final SwitchOperation task = new SwitchOperation( target.getRepoPath(), destination, revision, depth, sticky, force, includeExternals, ignoreAncestry, null, result, context, owner.progressMonitor );
		CommandPerformer.execute( owner.rootProvider, task, SwitchAction.createTitle() );
	}
}
