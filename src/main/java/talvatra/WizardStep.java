package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard window that leads through its pages one after another: Back and Next move between the
 * pages, Next on the last page finishes the wizard with the result 2, and Cancel or closing the
 * window ends it with -1. The subclass creates the pages in {@link #createSteps()}. The wizard is
 * a window like a dialog, so whoever opens it through {@link #open(DialogCallback)} is told its
 * result, and background work of its pages is shown in its title.
 */
public abstract class WizardStep extends ViewHost implements WizardModel {
    /**
     * The result of a finished wizard.
     */
    protected static final int FINISH = 2;
    protected static final int CANCEL = -1;

    @NotNull
    private final String helpId;
    private final List<WizardPage> pages = new ArrayList<>();
    @NotNull
    private final AbstractProgressTask cancelAction;
    private int current = -1;
    @Nullable
    private Shell shell;
    private StackLayout stack;
    private Composite content;
    private Label pageTitle;
    private Label pageDescription;
    private Button backButton;
    private Button nextButton;

    /**
     * @param style  the SWT style of the wizard's window
     * @param helpId the id of the wizard, under which its actions are named
     */
    protected WizardStep(int style, @NotNull String helpId, @NotNull ActionContext2 context) {
        super(style | SWT.APPLICATION_MODAL, "", context);
        this.helpId = helpId;
        this.cancelAction = new AbstractProgressTask() {
            @Override
            protected void execute() {
                onResult(CANCEL);
            }
        };
        cancelAction.setName(Strings.cancelLabel());
    }

    /**
     * Creates the pages, in the order they are shown; each page joins the wizard it is created for.
     */
    protected abstract void createSteps();

    /**
     * Called whenever another page is shown, so the subclass can bring its state up to date.
     */
    protected abstract void updateStatus();

    /**
     * Adds a page; pages join the wizard they are created for.
     */
    void addPage(@NotNull WizardPage page) {
        pages.add(page);
    }

    /**
     * The page shown; null while the window is not open.
     */
    @Nullable
    public WizardPage getCurrentPage() {
        return current >= 0 && current < pages.size() ? pages.get(current) : null;
    }

    /**
     * Called once the wizard's window and its pages' controls exist, before the first page is shown.
     */
    protected void onShellCreated(@NotNull Shell shell) {
    }

    /**
     * While the wizard is busy, Back and Next wait.
     */
    void setBusy(boolean busy) {
        if (nextButton != null && !nextButton.isDisposed()) {
            nextButton.setEnabled(!busy);
            backButton.setEnabled(!busy && current > 0);
        }
    }

    /**
     * The id of the wizard, under which its actions are named.
     */
    @NotNull
    public String getPath() {
        return helpId;
    }

    /**
     * The action that cancels the wizard; its description is the tooltip of its button.
     */
    @NotNull
    public AbstractProgressTask getPage() {
        return cancelAction;
    }

    /**
     * Opens the wizard's window over the context's window and shows the first page; the result
     * goes to {@link #onResult(int)}.
     */
    public void open() {
        open(DialogCallback.DEFAULT);
    }

    /**
     * Creates the pages and the window's content, and shows the first page.
     */
    @Override
    protected void buildShell(@NotNull Shell created) {
        ApplicationContext.assertUiThread();
        createSteps();
        shell = created;
        created.setLayout(new GridLayout(1, false));

        pageTitle = new Label(created, SWT.WRAP);
        pageTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        pageDescription = new Label(created, SWT.WRAP);
        pageDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(created, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        content = new Composite(created, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        stack = new StackLayout();
        content.setLayout(stack);

        new Label(created, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Composite buttons = new Composite(created, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        buttons.setLayout(new GridLayout(3, true));
        backButton = createButton(buttons, "< Back", () -> showPage(current - 1));
        nextButton = createButton(buttons, "Next >", this::next);
        final Button cancelButton = createButton(buttons, cancelAction.getName(), cancelAction::run);
        cancelButton.setToolTipText(cancelAction.getDescription());
        created.setDefaultButton(nextButton);

        // Every page builds its controls up front, so the wizard's status may read all of them.
        for (final WizardPage page : pages) {
            page.create(content);
        }
        onShellCreated(created);
        showPage(0);
    }

    /**
     * Moves on to the next page; after the last page the wizard finishes.
     */
    public void proceed() {
        if (current + 1 < pages.size()) {
            showPage(current + 1);
        }
        else {
            // The last page's values are read as any page's before the wizard ends.
            updateStatus();
            onResult(FINISH);
        }
    }

    /**
     * Called with the result when the wizard ends; closes its window, which tells the opener.
     */
    protected void onResult(int result) {
        close(result);
        shell = null;
        current = -1;
    }

    /**
     * Escape and the close box end the wizard as its Cancel button does.
     */
    @Override
    protected void buttonPressed(int buttonId) {
        onResult(buttonId);
    }

    private void next() {
        if (current < 0 || current >= pages.size()) {
            return;
        }
        final WizardPage page = pages.get(current);
        // A page that stays for its input shows why.
        page.refreshState();
        page.onNext();
        // The page does its work and goes on through proceed, or stays.
        page.finish(this::proceed);
    }

    /**
     * Shows the given page, which must be one of the wizard's pages.
     */
    protected void showPage(@NotNull WizardPage page) {
        final int index = pages.indexOf(page);
        Preconditions.checkArgument(index >= 0);
        showPage(index);
    }

    private void showPage(int index) {
        if (index < 0 || index >= pages.size() || shell == null) {
            return;
        }
        if (current >= 0 && current < pages.size()) {
            pages.get(current).onDeactivate();
        }
        current = index;
        final WizardPage page = pages.get(index);
        Control control = page.getControl();
        if (control == null) {
            control = page.create(content);
        }
        stack.topControl = control;
        content.layout();
        pageTitle.setText(page.getTitle());
        final String description = page.getDescription();
        pageDescription.setText(description != null ? description : "");
        backButton.setEnabled(index > 0);
        nextButton.setText(index + 1 < pages.size() ? "Next >" : "Finish");
        page.onActivate();
        updateStatus();
        final Control focus = page.getFocusControl();
        if (focus != null && !focus.isDisposed()) {
            focus.setFocus();
        }
        shell.layout(true, true);
    }

    /**
     * Shows the shown page's problem in red in place of its description; null shows the
     * description again.
     */
    void showProblem(@NotNull WizardPage page, @Nullable String problem) {
        if (pageDescription == null || pageDescription.isDisposed() || current < 0 || pages.get(current) != page) {
            return;
        }
        final String description = page.getDescription();
        pageDescription.setText(problem != null ? problem : description != null ? description : "");
        pageDescription.setForeground(problem != null ? pageDescription.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
        pageDescription.getParent().layout(true);
    }

    @NotNull
    private static Button createButton(@NotNull Composite parent, @Nullable String label, @NotNull Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(label != null ? label : "");
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, event -> action.run());
        return button;
    }
}
