package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the actions of the help menu: the help contents, the tip of the day and contacting support.
 */
public interface HelpActions {

    @NotNull
    AbstractProgressTask createHelpContentsAction();

    @NotNull
    AbstractProgressTask createTipOfTheDayAction();

    @NotNull
    AbstractProgressTask createContactSupportAction();
}
