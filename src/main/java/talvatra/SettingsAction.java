/*
 * Runs a support mail opener, built with this build's info and the given executor, in the parent
 * window; getSupportLabel gives its localized "Contact Support" label.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class SettingsAction extends AbstractProgressTask
{

    public static String getSupportLabel()
    {
        return Strings.localize("Contact Support");
    }

    public SettingsAction(@NotNull Executor executor, @NotNull ActionContext2 actionContext)
    {
        super();
        settings = new SupportMailOpener("talvatra.settings", BuildInfo.getInstance(), executor, null, null);
        parentWindow = actionContext;
    }

    @Override
    protected void execute()
    {
        settings.open(parentWindow);
    }

    private final EmailClientOpener settings;
    private final ActionContext2 parentWindow;
}
