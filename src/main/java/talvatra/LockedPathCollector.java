/*
 * Status-walk listener that adds, for each entry reported as locked, its repository path, resolved
 * as a file through the owning unlock operation's source, to a shared set.
 */
package talvatra;

import java.util.Set;

class LockedPathCollector extends NullTreeWalkListener
{
    final Set collected;
    final UnlockOperation owner;
    
    LockedPathCollector(final UnlockOperation owner, final Set collected)
    {
        super();
        this.owner = owner;
        this.collected = collected;
    }
    
    @Override
    public void onLockInfo(DirStatus status)
    {
        if (status.isLocked())
        {
            collected.add(owner.context.locate(status.getAbsolutePath(), NodeInfo.FILE).getRepoPath());
        }
    }
}
