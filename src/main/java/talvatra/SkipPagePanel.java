/*
 * Commit configuration page that acts as both its own PageHandler and its CompareTab. It shows a
 * depth chooser, an externals checkbox, and a "Skip this page?" link that opens a dialog carrying
 * a SkipLinkAction. load copies the chooser's depth and the checkbox into a PageState, and save
 * pushes a PageState back into the widgets. Both use skipState, so createControl must run first.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SkipPagePanel implements PageHandler, CompareTab {
    private final DepthChooser controller;
    private final WidgetFactory stateBuilder;
    final CommitEnvironment wizard;
    private final ActionContext2 context;
    /**
     * Null until createControl runs.
     */
    private CheckBoxControl skipState;

    public SkipPagePanel(final CommitEnvironment wizard, final ActionContext2 context, boolean widgetsList) {
        this.wizard = wizard;
        this.context = context;
        controller = new DepthChooser(wizard);
        stateBuilder = new WidgetFactory(widgetsList);
    }

    @Override
    public CompareTab getPage() {
        return this;
    }

    @Override
    public @NotNull String getTitle() {
        return CommitMessages.configurationLabel();
    }

    @Override
    public String getHelpTopic() {
        return CommitMessages.scanDescription();
    }

    @Override
    public @NotNull Control createControl(final @NotNull Composite parent) {
        final Composite composite = CompositeUtils.createComposite(parent);

        final Control depthControl = controller.createControl(new LayoutInsets(), composite);
        // Although it is created through createTextField, it is used as a checkbox: load and save
        // read and set its checked state.
        skipState = stateBuilder.createTextField(CommitMessages.descendExternalsLabel(), composite);

        // Both widgets bind to one Settings2 before apply is called on it.
        final Settings2 settings = Settings2.create();
        controller.setLayoutData(settings);
        skipState.bind(settings);
        settings.apply();

        final Link skipLink = new Link(composite, SWT.NONE);
        skipLink.setText("<a>Skip this page?</a>");
        // The dialog has a null parent and receives a SkipLinkAction for this page and this link.
        skipLink.addListener(SWT.Selection, event ->
                new CheckboxDialog(null,
                        "Skip Configuration Page",
                        "Do you want to skip the configuration page for future commits?",
                        "You can select to display this page again later in the Preferences.",
                        "Skip",
                        false,
                        context)
                        .open(new SkipLinkAction(this, skipLink)));

        // The add calls below place widgets by column and row position, so changing the order of
        // these calls moves them.
        final GridLayoutHelper layout = GridLayoutHelper.create(composite);

        layout.addColumn();
        layout.addColumn();
        layout.addFillColumn();
        layout.addColumnGap();
        layout.addFillColumn();
        layout.addRow();
        layout.addGap();
        layout.addRow();
        layout.addFillRow();
        layout.addRow();
        layout.addGap();

        layout.add(depthControl, 0, 0, 1, 5);
        layout.add(skipState.getControl(), 2, 1, 1, 4, GridAlignment.CENTER, GridAlignment.BEGIN);
        layout.add(skipLink, 4, 0, 1, 5, GridAlignment.FILL, GridAlignment.END);

        return composite;
    }

    @Override
    public @Nullable Control getControl() {
        return null;
    }

    @Override
    public void load(final PageState page) {
        // The depth always comes from the chooser. The skip flag comes from the checkbox only
        // while it is enabled; otherwise the state's existing value is kept. For example, a
        // disabled checkbox with state true stays true.
        page.setMode(controller.getDepth());
        page.setSkipRequested(isSkipChecked(skipState, page.isSkipRequested()));
    }

    @Override
    public void save(final PageState snapshot) {
        // Unlike load, save sets the checkbox even when it is disabled.
        controller.setDepth(snapshot.getMode());
        skipState.setChecked(snapshot.isSkipRequested());
    }

    private boolean isSkipChecked(final CheckBoxControl variableRef, final boolean referenceValue) {
        return variableRef.isEnabled() ? variableRef.isChecked() : referenceValue;
    }
}
