package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that asks what to do with a JIRA issue on commit: it shows the issue, lets the subclass
 * add its own fields (such as the versions to resolve for), and offers the issue's workflow actions
 * as buttons. Choosing an action records it and ends the dialog.
 */
abstract class JiraIssuePage extends ControlDialog {
    /**
     * The dialog's result once an action has been chosen.
     */
    static final int ACTION_CHOSEN = 2;

    @NotNull
    protected final String summary;
    /**
     * The versions offered for selection; null when the page offers none.
     */
    @Nullable
    protected final List<JiraVersion> versions;
    @NotNull
    protected final List<JiraVersion> allVersions;
    @NotNull
    protected final List<JiraAction> actions;
    /**
     * One button action per workflow action, in the order of the actions.
     */
    @NotNull
    protected final List<VersionSelectionItem> items = new ArrayList<>();
    @NotNull
    private final String description;
    @NotNull
    private String heading;
    @Nullable
    private String helpTopic;

    /**
     * The versions checked in the page's version list; null while the page has no list.
     */
    @Nullable
    List selectedVersions;
    /**
     * The action the user chose; null until one is chosen.
     */
    @Nullable
    JiraAction selectedAction;

    /**
     * @param helpId   the help topic of the page
     * @param versions the versions to offer for selection; null for none
     */
    protected JiraIssuePage(@NotNull String helpId, @NotNull String title, @NotNull String description, @NotNull String summary,
                            @Nullable List<JiraVersion> versions, @NotNull List<JiraVersion> allVersions, @NotNull List<JiraAction> actions,
                            @NotNull ActionContext2 context) {
        super(SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.BORDER, title, context);
        this.helpTopic = helpId;
        this.heading = title;
        this.description = description;
        this.summary = summary;
        this.versions = versions;
        this.allVersions = allVersions;
        this.actions = actions;
        for (JiraAction action : actions) {
            // A resolve action needs a checked version when the page offers versions.
            items.add(new VersionSelectionItem(this, action, action.getType() == ActionType.resolve && versions != null));
        }
    }

    /**
     * Creates the page's own fields below the heading.
     */
    @NotNull
    protected abstract Control createControl(@NotNull Composite parent);

    protected void setHeading(@NotNull String heading) {
        this.heading = heading;
    }

    /**
     * @param topic the help topic of the page
     * @param width the preferred width of the page's fields, in unscaled pixels
     */
    protected void setHelp(@NotNull String topic, int width, @NotNull Selection3 selection) {
        this.helpTopic = topic;
    }

    /**
     * Moves the page on; at step 2 an action has been chosen and the dialog ends.
     */
    void setStep(int step) {
        if (step >= ACTION_CHOSEN) {
            close(ACTION_CHOSEN);
        }
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));

        final Label headingLabel = new Label(panel, SWT.NONE);
        headingLabel.setText(heading);
        final Label descriptionLabel = new Label(panel, SWT.WRAP);
        descriptionLabel.setText(description);
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        createControl(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite buttons = new Composite(panel, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        buttons.setLayout(new GridLayout(items.size(), true));
        for (VersionSelectionItem item : items) {
            final Button button = new Button(buttons, SWT.PUSH);
            button.setText(item.getName() != null ? item.getName() : "");
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            button.addListener(SWT.Selection, event -> item.run());
            item.updateState();
            button.setEnabled(item.isEnabled());
            item.addPropertyObserver(property -> {
                if (!button.isDisposed()) {
                    button.setEnabled(item.isEnabled());
                }
            });
        }
        return panel;
    }
}
