package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal yes/no question over the window of the given context: a title, the question, an
 * explanation below it, and two buttons with the given labels.
 */
public final class QuestionDialog {
    private static final int MESSAGE_WIDTH = 400;

    @Nullable
    private final Image icon;
    private final String title;
    private final String question;
    private final String detail;
    private final String yesLabel;
    private final String noLabel;
    private final boolean preferYes;
    private final boolean danger;
    private final ActionContext2 context;

    /**
     * Without an icon, the system's warning icon is shown for a dangerous question and its
     * question icon otherwise. preferYes makes yes the default button.
     */
    public QuestionDialog(@Nullable final Image icon, @NotNull final String title, @NotNull final String question, @NotNull final String detail, @NotNull final String yesLabel,
                          @NotNull final String noLabel, final boolean preferYes, final boolean danger, @NotNull final ActionContext2 context) {
        this.icon = icon;
        this.title = title;
        this.question = question;
        this.detail = detail;
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
        this.preferYes = preferYes;
        this.danger = danger;
        this.context = context;
    }

    /**
     * Asks on the UI thread, waits for the answer and passes it to the handler; closing the
     * dialog counts as no.
     */
    public void show(@NotNull final ConfirmationHandler handler) {
        final Boolean confirmed = ApplicationContext.callInUi(this::ask);
        handler.answer(Boolean.TRUE.equals(confirmed));
    }

    private boolean ask() {
        final Shell shell = new Shell(context.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(2, false));

        final Label image = new Label(shell, SWT.NONE);
        image.setImage(icon != null ? icon : shell.getDisplay().getSystemImage(danger ? SWT.ICON_WARNING : SWT.ICON_QUESTION));
        image.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, 2));
        addText(shell, question, true);
        addText(shell, detail, false);

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        final boolean[] answer = new boolean[1];
        final Button yes = addButton(buttons, yesLabel, () -> {
            answer[0] = true;
            shell.close();
        });
        final Button no = addButton(buttons, noLabel, shell::close);
        shell.setDefaultButton(preferYes ? yes : no);

        shell.pack();
        shell.open();
        final Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return answer[0];
    }

    private static void addText(@NotNull final Shell shell, @NotNull final String text, final boolean first) {
        final Label label = new Label(shell, SWT.WRAP);
        label.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.widthHint = MESSAGE_WIDTH;
        if (!first) {
            data.verticalIndent = 8;
        }
        label.setLayoutData(data);
    }

    @NotNull
    private static Button addButton(@NotNull final Composite parent, @NotNull final String text, @NotNull final Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, event -> action.run());
        return button;
    }
}
