package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message dialog with a button that opens a web page and a button that closes the dialog.
 */
final class LinkDialog extends MessageDialog implements MessageBox2 {
    @NotNull
    private final AbstractProgressTask linkAction;
    @NotNull
    private String continueLabel = Strings.closeLabel();

    private LinkDialog(@Nullable String id, String title, String message, String hint, String linkLabel, String url, boolean danger,
                       @NotNull ActionContext2 context) {
        super(danger ? DANGER_ICON : INFORMATION, id, title, message, hint, context);
        linkAction = new BrowserAction(linkLabel, url, title, context);
    }

    /**
     * @param linkLabel the label of the button that opens the url in the browser
     * @param danger    whether the dialog shows the danger icon instead of the information icon
     */
    @NotNull
    public static LinkDialog create(@Nullable String id, String title, String message, String hint, String linkLabel, String url,
                                    boolean danger, @NotNull ActionContext2 context) {
        return new LinkDialog(id, title, message, hint, linkLabel, url, danger, context);
    }

    /**
     * The label of the button that closes the dialog; "Close" unless set.
     */
    public void setContinueLabel(@NotNull String label) {
        continueLabel = label;
    }

    @Override
    public void show(@NotNull DialogCallback callback) {
        callback.onResult(DialogRunner.showModal(() -> this));
    }

    @Override
    protected Button createButtons(@NotNull DialogButtonBar bar, @NotNull Settings2 settings) {
        addButton(linkAction, ButtonRole.AFFIRMATION, bar, settings);
        return addButton(continueLabel, -1, ButtonRole.CANCEL, bar, null);
    }
}
