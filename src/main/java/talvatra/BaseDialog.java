package talvatra;

import java.nio.file.Path;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that asks for input: a message on top, the input fields the subclass creates, and OK and
 * Cancel buttons. The fields are checked through the editor registry whenever one changes; OK is
 * accepted only while all of them are valid.
 */
public abstract class BaseDialog extends ViewHost {
    /**
     * The return code of the OK button (the affirmative option of BaseTask2); Cancel closes the
     * dialog with -1.
     */
    private static final int OK = 2;
    private static final int CANCEL = -1;

    @NotNull
    protected final ActionContext2 context;
    @NotNull
    protected final EditorRegistry editorRegistry = new EditorRegistry(this::refreshState);
    /**
     * Re-checks the input fields; editors are given it as their change listener.
     */
    @NotNull
    protected final EditorChangeListener changeListener = editor -> refreshState();
    /**
     * Gives the dialog's buttons and labels distinct mnemonics; set while the shell is built.
     */
    protected Settings2 settings;
    @Nullable
    private String section;
    /**
     * The look whose margin the content is laid out with; null keeps the layout's own.
     */
    @Nullable
    private Theme theme;

    @Nullable
    private final String message;
    @Nullable
    private final Image image;
    @NotNull
    private final AbstractProgressTask okAction = new AbstractProgressTask("OK") {
        @Override
        protected void execute() {
            okPressed();
        }
    };
    private Label errorLabel;
    @NotNull
    private final Description description = new Description();
    /**
     * The action of the Cancel button.
     */
    @NotNull
    protected final Button2 cancelAction = new Button2(this, Strings.cancelLabel(), CANCEL);

    /**
     * @param helpId  names the dialog (its help topic)
     * @param message the explanation shown above the input fields
     */
    protected BaseDialog(int style, @NotNull String helpId, @NotNull String title, @Nullable String message,
                         @NotNull ActionContext2 context) {
        this(style, helpId, title, message, null, context);
    }

    protected BaseDialog(int style, @NotNull String helpId, @NotNull String title, @Nullable String message,
                         @Nullable Image image, @NotNull ActionContext2 context) {
        super(style, title, context);
        this.context = context;
        this.message = message;
        this.image = image;
    }

    /**
     * A dialog whose title the subclass sets.
     */
    protected BaseDialog(int style, @NotNull String helpId, boolean modal, @NotNull ActionContext2 context) {
        this(modal ? style | SWT.APPLICATION_MODAL : style, helpId, "", null, null, context);
    }

    /**
     * Creates the input fields; they register with the editor registry and get changeListener.
     */
    @NotNull
    protected abstract Control createDialogArea(@NotNull Composite parent);

    /**
     * Closes the dialog as accepted (buttonPressed). A subclass takes its input over first and calls
     * this once it accepts it; one that refuses the input returns without it, and the dialog stays
     * open.
     */
    protected void onOk() {
        // Through buttonPressed, as Cancel and the other buttons go, so dialogs that read their input there see OK too.
        buttonPressed(OK);
    }

    /**
     * A check of the whole input besides the checks of the single fields.
     *
     * @throws ValidationException with the message for the user
     */
    protected void validate() throws ValidationException {
    }

    /**
     * Called once the dialog is shown.
     */
    protected void onShow() {
    }

    /**
     * Called when the dialog's shell is disposed, to free what the dialog holds.
     */
    protected void onClose() {
    }

    /**
     * Adds the dialog's buttons: OK and Cancel.
     */
    protected void createButtons(@NotNull DialogButtonBar bar) {
        final Button okButton = bar.createButton(okAction, ButtonRole.AFFIRMATION);
        bar.createButton(cancelAction, ButtonRole.CANCEL);
        setDefaultButton(okButton);
    }

    /**
     * Adds the buttons a dialog offers besides accepting and cancelling; there are none by default.
     */
    protected void addExtraButtons(@NotNull DialogButtonBar bar) {
    }

    /**
     * Checks the input; when it is valid, hands it to onOk, which takes it over and closes the dialog.
     */
    protected void okPressed() {
        final String problem = findProblem();
        setErrorMessage(problem);
        if (problem != null) {
            return;
        }
        onOk();
    }

    /**
     * Opens the dialog; the task runs once the user accepts the input.
     */
    public void open(@NotNull BaseTask2 onAccept) {
        open((DialogCallback) onAccept::handleOption);
    }

    /**
     * Opens the dialog; the runnable runs once the user accepts the input.
     */
    public void open(@NotNull Runnable onAccept) {
        open((DialogCallback) result -> {
            if (result == OK) {
                onAccept.run();
            }
        });
    }

    @NotNull
    public EditorRegistry getEditorRegistry() {
        return editorRegistry;
    }

    /**
     * Checks the input fields through the dialog's editor registry.
     */
    @NotNull
    protected Validator getValidator() {
        return new Validator(editorRegistry);
    }

    /**
     * Sets the look whose margin the dialog's content is laid out with.
     */
    protected void setTheme(@NotNull Theme theme) {
        this.theme = theme;
    }

    /**
     * Names the settings section the dialog's values belong to, such as the directory its file
     * chooser starts in.
     */
    protected void setSection(@NotNull String section) {
        this.section = section;
    }

    /**
     * The directory a file chooser of the dialog starts in: the one the preferences give for the
     * dialog's section, else the user's home directory.
     */
    @NotNull
    protected Path getDefaultDirectory() {
        final String home = System.getProperty("user.home");
        return Path.of(section != null ? Preferences.getString(section + ".directory", home) : home);
    }

    /**
     * The action of the OK button; its name is the button's label.
     */
    @NotNull
    public AbstractProgressTask getOkButton() {
        return okAction;
    }

    /**
     * Whether all input fields hold valid values.
     */
    protected boolean isInputValid() {
        return findProblem() == null;
    }

    /**
     * Shows the message below the explanation and disables the buttons that accept the input; null
     * clears it.
     */
    public void setErrorMessage(@Nullable String error) {
        if (errorLabel == null || errorLabel.isDisposed()) {
            return;
        }
        errorLabel.setText(error != null ? error : "");
        // The window grows (within the screen) or shrinks by the lines the message has more or less
        // than the label was laid out for, so a long message shows whole.
        final Shell shell = errorLabel.getShell();
        final int missing = errorLabel.computeSize(errorLabel.getSize().x, SWT.DEFAULT).y - errorLabel.getSize().y;
        if (missing != 0) {
            shell.setSize(shell.getSize().x, Math.min(shell.getSize().y + missing, shell.getMonitor().getClientArea().height));
        }
        errorLabel.getParent().layout(true);
        setButtonsEnabled(error == null);
    }

    /**
     * Shows the message (null clears it) and enables the buttons that accept the input as told.
     */
    protected void setMessage(@Nullable String message, boolean acceptEnabled) {
        setErrorMessage(message);
        setButtonsEnabled(acceptEnabled);
    }

    /**
     * The label below the explanation; its text and visibility are set before the dialog opens.
     */
    @NotNull
    protected Description getDescriptionLabel() {
        return description;
    }

    /**
     * Enables or disables the buttons that accept the input; dialogs with their own buttons
     * override it.
     */
    protected void setButtonsEnabled(boolean enabled) {
        okAction.setEnabled(enabled);
    }

    @Override
    protected void buildShell(@NotNull Shell shell) {
        settings = Settings2.create();
        final Composite outer = CompositeUtils.createComposite(shell);
        final Composite content = CompositeUtils.createComposite(outer);
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(content);
        if (theme != null) {
            layout.addMargin(theme.margin);
        }
        if (image != null) {
            layout.add(CompositeUtils.createLabel(image, content));
            layout.nextColumn();
        }
        // The explanation and the error message wrap at a width, so a long one shows whole.
        final int wrapWidth = 600 * AntialiasUtil.getScale(content);
        layout.add(message != null ? LabelFactory.create(message, ApplicationContext.getInstance().getDefaultFont(), wrapWidth, content)
                                   : CompositeUtils.createLabel(content));
        if (description.visible && description.text != null) {
            layout.add(CompositeUtils.createLabel(description.text, content));
        }
        errorLabel = (Label) LabelFactory.create("", shell.getDisplay().getSystemColor(SWT.COLOR_RED), wrapWidth, content);
        layout.add(errorLabel);
        layout.addGap();
        // The dialog area takes the height a larger window gives.
        layout.fill(createDialogArea(content));

        final DialogButtonBar bar = new DialogButtonBar(outer);
        createButtons(bar);
        ContentDialog.layoutContent(content, bar.buildStandardBar(), outer);
        settings.apply();

        shell.addListener(SWT.Dispose, event -> onClose());
        shell.getDisplay().asyncExec(() -> {
            if (!shell.isDisposed()) {
                refreshState();
                onShow();
            }
        });
    }

    /**
     * Re-checks the input and shows the first problem; called whenever an input field changes.
     */
    protected void refreshState() {
        setErrorMessage(findProblem());
    }

    @Nullable
    private String findProblem() {
        ValidationException problem = editorRegistry.validate();
        if (problem == null) {
            try {
                validate();
            } catch (ValidationException e) {
                problem = e;
            }
        }
        // A problem without a message refuses the input all the same; it shows no text.
        return problem != null ? Objects.toString(problem.getMessage(), "") : null;
    }

    /**
     * The text of the description label, shown when the shell is built.
     */
    protected static final class Description {
        @Nullable
        private String text;
        private boolean visible = true;

        public void setText(@Nullable String text) {
            this.text = text;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
