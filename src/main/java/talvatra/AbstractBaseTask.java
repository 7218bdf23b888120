/*
 * Base for action registries that adds a helper registering an action under an id.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractBaseTask extends ActionRegistry
{

    protected AbstractBaseTask(@NotNull MenuModel model, @NotNull MenuRegistrar actionContext)
    {
        super(model, actionContext);
    }

    protected final void execute(@NotNull ActionId actionId, @Nullable AbstractProgressTask action)
    {
        // A null action is replaced by a new ProPreferences, so the id always gets an action.
        if(action == null)
            action = new ProPreferences();
        addAction(actionId, action);
    }


}
