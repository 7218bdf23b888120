/*
 * Dialog that shows a commit message in an editor made by the supplied factory and keeps the
 * edited text when OK is pressed. The text is put into the editor when the dialog area is built.
 * When the message was flagged as truncated, a warning is shown as the dialog appears. getMessage
 * returns null until OK has been pressed, because result is set only in onOk.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog to edit the commit message.
 */
final class CommitMessageDialog2 extends BaseDialog  {
    private final String message;
    private final MessageEditorFactory dialogFactory;
    private final boolean truncated;

    /**
     * Stays null until createDialogArea runs, so onOk depends on the area having been built.
     */
    private MessageEditorBase messageEditor;
    private String result;

    public CommitMessageDialog2(String text, long revision, @NotNull MessageEditorFactory dialogFactory,
                                boolean truncated, @NotNull Selection3 listener,
                                @NotNull ActionContext2 cache) {
        super(268437616, "suLogSetCommitMessage",
                LogCommandTexts.getChangeRevisionMessageTitle(revision),
                LogCommandTexts.getChangeMessageWarning(), cache);

        message = text;
        this.dialogFactory = dialogFactory;
        this.truncated = truncated;

        setTitle(LogCommandTexts.getChangeCommitMessageTitle());

        restoreBounds("changeCommitMessage", 500, SWT.DEFAULT, listener);
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite control = CompositeUtils.createComposite(parent);

        messageEditor = dialogFactory.createEditor(null, getContext(), control);

        messageEditor.setText(message);

        ColumnLayoutHelper.create(control).fill(messageEditor.getControl());

        return control;
    }

    @Override
    protected void onShow() {
        super.onShow();

        // The truncation flag comes from the caller; this dialog does not inspect the text itself.
        if (truncated) {
            Dialogs.showMessage(null,
                        LogCommandTexts.getChangeCommitMessageTitle(),
                        "The log message is very long and has been truncated by TalvaTra.", "Changing " +
                        "the message will result in losing the previously truncated message part in the repository.",
                        false, getShell());
        }
    }

    @Override
    protected void onOk() {
        // The text is read before the base class handles OK, so getMessage still returns it after
        // the dialog has closed.
        result = messageEditor.getText();

        super.onOk();
    }

    public String getMessage() {
        return result;
    }
}
