/*
 * Action that shows the About dialog through the shared launcher; create sets the name and
 * description from AboutStrings.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ShowAboutAction extends AbstractProgressTask
{

    public static AbstractProgressTask create(@NotNull AboutDialogLauncher aboutOpener, @NotNull ActionContext2 actionContext)
    {
        // Use create rather than the bare constructor when the action needs its menu name and
        // description.
        AbstractProgressTask action = new ShowAboutAction(aboutOpener, actionContext);
        action.setName(AboutStrings.getTitle());
        action.setDescription(AboutStrings.getDescription());
        return action;
    }

    public ShowAboutAction(@NotNull AboutDialogLauncher aboutOpener, @NotNull ActionContext2 actionContext)
    {
        super();
        this.aboutOpener = aboutOpener;
        parentWindow = actionContext;
    }

    @Override
    protected void execute()
    {
        // The launcher raises an already open About dialog instead of opening another.
        aboutOpener.show(parentWindow);
    }

    private final AboutDialogLauncher aboutOpener;
    private final ActionContext2 parentWindow;
}
