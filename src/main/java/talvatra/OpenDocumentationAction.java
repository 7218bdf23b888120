/*
 * Opens the online documentation in the browser; when the launch fails, it shows an error naming
 * the URL so the user can open it by hand.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OpenDocumentationAction extends AbstractProgressTask
{

    public OpenDocumentationAction(@NotNull ActionContext2 actionContext)
    {
        super();
        parent = actionContext;
    }

    @Override
    protected void execute()
    {
        String url = "https://docs.example/TalvaTra/Latest/";
        // BrowserLauncher reports a successful launch by returning true.
        if(BrowserLauncher.open(url))
        {
            return;
        } else
        {
            Dialogs.showError(null, getName(), "Could not open your browser.", (new StringBuilder()).append("Please open the following URL yourself in the browser: ").append(url).toString(), false, parent);
            return;
        }
    }

    private final ActionContext2 parent;
}
