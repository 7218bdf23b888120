package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page of a wizard or of a multi-page dialog: it has a title and a description, creates its
 * controls, checks its input fields through its editor registry, and is told when it is shown, left
 * and finished.
 */
public abstract class WizardPage {
    @NotNull
    private final String title;
    @NotNull
    private final Object host;
    private final EditorRegistry editorRegistry = new EditorRegistry(this::refreshState);
    @Nullable
    private Control control;

    /**
     * @param host the wizard or dialog that shows the page
     */
    protected WizardPage(@NotNull final String title, @NotNull final Object host) {
        this.title = title;
        this.host = host;
        // A wizard's pages join it as they are created.
        if (host instanceof WizardStep) {
            ((WizardStep) host).addPage(this);
        }
    }

    /**
     * The wizard or dialog that shows the page.
     */
    @NotNull
    public Object getHost() {
        return host;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    /**
     * The explanation shown above the page; null for none.
     */
    @Nullable
    public String getDescription() {
        return null;
    }

    /**
     * The help topic of the page; null for the wizard's own.
     */
    @Nullable
    public String getHelpTopic() {
        return null;
    }

    /**
     * The title for messages the page shows.
     */
    @NotNull
    protected String getDialogTitle() {
        return title;
    }

    /**
     * Creates the page's controls; the wizard calls it once, through {@link #create(Composite)}.
     */
    @NotNull
    public abstract Control createControl(@NotNull Composite parent);

    /**
     * Creates the page's controls and keeps the page's top control.
     */
    @NotNull
    public final Control create(@NotNull final Composite parent) {
        final Control created = createControl(parent);
        control = created;
        return created;
    }

    /**
     * The page's top control; null until the page is created.
     */
    @Nullable
    public Control getControl() {
        return control;
    }

    /**
     * The control that gets the focus when the page is shown; by default the page's top control.
     */
    @Nullable
    public Control getFocusControl() {
        return control;
    }

    /**
     * The registry through which the page's input fields are checked.
     */
    @NotNull
    public EditorRegistry getEditorRegistry() {
        return editorRegistry;
    }

    /**
     * Whether all input fields of the page hold valid values.
     */
    public boolean isValid() {
        return editorRegistry.validate() == null;
    }

    /**
     * Checks the input fields.
     *
     * @throws ValidationException with the message of the first field that is not valid
     */
    protected void validate() throws ValidationException {
        final ValidationException problem = editorRegistry.validate();
        if (problem != null) {
            throw problem;
        }
    }

    /**
     * Checks the input fields; when one is not valid, shows the message and returns false.
     */
    protected boolean validate(@NotNull final String message) {
        if (isValid()) {
            return true;
        }
        if (control != null && !control.isDisposed()) {
            final MessageBox box = new MessageBox(control.getShell(), SWT.ICON_WARNING | SWT.OK);
            box.setText(getDialogTitle());
            box.setMessage(message);
            box.open();
        }
        return false;
    }

    /**
     * Checks the input fields again after a change and shows the first problem in the wizard, or
     * in the page's window.
     */
    protected void refreshState() {
        final ValidationException problem = editorRegistry.validate();
        if (host instanceof WizardStep wizard) {
            wizard.showProblem(this, problem != null ? problem.getMessage() : null);
        }
        else if (control != null && !control.isDisposed()) {
            control.getShell().setToolTipText(problem != null ? problem.getMessage() : null);
        }
    }

    /**
     * Called when the page is shown.
     */
    public void onActivate() {
    }

    /**
     * Called when another page is shown instead.
     */
    public void onDeactivate() {
    }

    /**
     * Called when the user moves on to the next page.
     */
    public void onNext() {
    }

    /**
     * Called when the user finishes the page; the page does its work and runs next when it is done,
     * or does not run it to stay. By default, next runs when the input fields are valid.
     */
    protected void finish(@NotNull final Runnable next) {
        if (editorRegistry.validate() == null) {
            next.run();
        }
    }
}
