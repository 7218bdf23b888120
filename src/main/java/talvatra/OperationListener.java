/*
 * Callbacks for one WorkingCopyModel operation: when it begins, each processed directory entry,
 * its end with an event, and ResolveStep notifications.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface OperationListener
{
    public abstract void onOperationBegin(@NotNull WorkingCopyModel model);

    public abstract void onEntryProcessed(@NotNull DirectoryNode node);

    public abstract void onOperationEnd(@NotNull OperationEvent opevent);

    public abstract void onNotification(@NotNull WorkingCopyModel model, @NotNull ResolveStep critype);
}
