package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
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
 * A dialog that shows an icon, a message in bold, a subtitle and a description, and the buttons the
 * subclass adds below them.
 */
public abstract class MessageDialog extends ViewHost {

    static final Logger2 log = LoggerFactory.getLogger("talvatra.ui.dialogs");

    public static final MessageIconPanel INFORMATION = createIcon("information", SWT.ICON_INFORMATION);
    public static final MessageIconPanel QUESTION = createIcon("question", SWT.ICON_QUESTION);
    public static final MessageIconPanel DANGER_ICON = createIcon("warning", SWT.ICON_WARNING);

    /**
     * The result of the affirmative button, which also runs the task the dialog is opened with.
     */
    private static final int AFFIRM = 2;

    @NotNull
    private final MessageIconPanel icon;
    @Nullable
    private final String message;
    @Nullable
    private final String subtitle;
    @Nullable
    private final String description;

    protected MessageDialog(@NotNull final MessageIconPanel icon, @Nullable final String title, @Nullable final String message,
                            @Nullable final String subtitle, @Nullable final String description,
                            @NotNull final ActionContext2 context) {
        this(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, icon, title, message, subtitle, description, context);
    }

    /**
     * @param style the SWT style of the dialog's shell
     */
    protected MessageDialog(final int style, @NotNull final MessageIconPanel icon, @Nullable final String title,
                            @Nullable final String message, @Nullable final String subtitle,
                            @Nullable final String description, @NotNull final ActionContext2 context) {
        super(style, title != null ? title : "", context);
        this.icon = icon;
        this.message = message;
        this.subtitle = subtitle;
        this.description = description;
    }

    @NotNull
    private static MessageIconPanel createIcon(@NotNull final String name, final int systemImage) {
        return new MessageIconPanel(name, Display.getDefault().getSystemImage(systemImage), null);
    }

    /**
     * Adds the dialog's buttons to the bar, registering those whose state is kept with the
     * settings, and returns the default button.
     */
    @NotNull
    protected abstract Button createButtons(@NotNull DialogButtonBar bar, @NotNull Settings2 settings);

    /**
     * Adds a button that closes the dialog with the id.
     *
     * @param settings where the button is registered; null for none
     */
    @NotNull
    protected Button addButton(@NotNull final String label, final int id, @NotNull final ButtonRole role,
                               @NotNull final DialogButtonBar bar, @Nullable final Settings2 settings) {
        return addButton(new Button2(this, label, id), role, bar, settings);
    }

    /**
     * Adds a button that runs the action.
     *
     * @param settings where the button is registered; null for none
     */
    @NotNull
    protected Button addButton(@NotNull final AbstractProgressTask action, @NotNull final ButtonRole role,
                               @NotNull final DialogButtonBar bar, @Nullable final Settings2 settings) {
        final Button button = bar.createButton(action, role);
        if (settings != null) {
            settings.add(button);
        }
        return button;
    }

    /**
     * Shows the dialog; the task runs when the dialog is closed with its affirmative button.
     */
    public void open(@NotNull final Runnable onAffirm) {
        open((DialogCallback) result -> {
            if (result == AFFIRM) {
                onAffirm.run();
            }
        });
    }

    /**
     * Called once the dialog is shown; starts what has to wait for a while, like enabling a
     * button after a delay.
     */
    protected void startTimeout() {
    }

    /**
     * Called before the dialog closes, while its controls can still be read.
     */
    protected void onClose(final int returnCode) {
    }

    @Override
    protected void onOpen() {
        super.onOpen();
        startTimeout();
    }

    @Override
    protected void close(final int returnCode) {
        if (!isDisposed()) {
            onClose(returnCode);
        }
        super.close(returnCode);
    }

    @Override
    protected void buildShell(@NotNull final Shell shell) {
        final Composite outer = CompositeUtils.createComposite(shell);
        final Composite content = CompositeUtils.createComposite(outer);
        content.setLayout(new GridLayout(2, false));
        icon.createControl(content).setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));

        final Composite texts = CompositeUtils.createComposite(content);
        final GridLayout textLayout = new GridLayout(1, false);
        textLayout.marginWidth = 0;
        textLayout.marginHeight = 0;
        texts.setLayout(textLayout);
        texts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        if (message != null) {
            final Label messageLabel = addText(message, texts);
            final FontData[] fontData = messageLabel.getFont().getFontData();
            for (final FontData data : fontData) {
                data.setStyle(data.getStyle() | SWT.BOLD);
            }
            final Font bold = new Font(messageLabel.getDisplay(), fontData);
            messageLabel.setFont(bold);
            messageLabel.addListener(SWT.Dispose, event -> bold.dispose());
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            addText(subtitle, texts);
        }
        if (description != null && !description.isEmpty()) {
            addText(description, texts);
        }

        final Settings2 settings = Settings2.create();
        final DialogButtonBar bar = new DialogButtonBar(outer);
        final Button defaultButton = createButtons(bar, settings);
        setDefaultButton(defaultButton);
        ContentDialog.layoutContent(content, bar.buildStandardBar(), outer);
        settings.apply();
    }

    @NotNull
    private static Label addText(@NotNull final String text, @NotNull final Composite parent) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.widthHint = 400;
        label.setLayoutData(data);
        return label;
    }
}
