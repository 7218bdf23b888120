package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A wizard whose pages may wait for a background check, such as that of a repository's layout:
 * an accepted check brings the pages up to date, a rejected one ends the wizard.
 */
public abstract class ProgressDialog extends Wizard {
    protected ProgressDialog(final int style, @NotNull final String helpId, @NotNull final ActionContext2 context) {
        super(style, helpId, context);
    }

    /**
     * Brings the shown page up to date with the wizard's state.
     */
    protected void refresh() {
        final WizardPage page = getCurrentPage();
        if (page != null) {
            page.refreshState();
        }
    }

    /**
     * The background check passed: the pages are brought up to date.
     */
    public void onLayoutAccepted() {
        refresh();
    }

    /**
     * The background check failed: the wizard ends with the result.
     */
    public void onLayoutRejected(final int result) {
        onResult(result);
    }
}
