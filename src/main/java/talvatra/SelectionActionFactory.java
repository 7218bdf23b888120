package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the actions that change which items of a checkable view are checked.
 */
public interface SelectionActionFactory {
    @NotNull
    AbstractProgressTask createShowAllAction();

    @NotNull
    AbstractProgressTask createSelectAllAction();

    @NotNull
    AbstractProgressTask createSelectNoneAction();
}
