/*
 * Creates a dialog view bound to the given action context.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface DialogFactory
{
    @NotNull
    public ViewHost createDialog(@NotNull ActionContext2 sink);
}
