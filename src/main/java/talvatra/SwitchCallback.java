/*
 * Bridges layout loading back to SwitchAction: openWithRoot switches with the loaded layout and
 * index, openInCurrentWindow passes nulls, which relocateSubtree treats as nothing to move.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SwitchCallback implements ResultCallback<TagBranchLayout>
{
	final SwitchAction owner;
	final FileNode target;
	final NodeIndex context;

	SwitchCallback( final SwitchAction owner, final FileNode target, final NodeIndex nodeIndex )
	{
		this.owner = owner;
		this.target = target;
		this.context = nodeIndex;
	}

	public void openWithRoot( @NotNull final TagBranchLayout node )
	{
		owner.performSwitch( target, node, context );
	}

	public void openInCurrentWindow()
	{
		owner.performSwitch( target, null, null );
	}
}
