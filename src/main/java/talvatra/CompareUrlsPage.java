/*
 * Implements a page where the user picks two repository locations, a depth and a checkbox option,
 * and turns the choice into a PatchRequest. The constructor creates the locations panel and the
 * depth chooser. createContents lays out their controls with the checkbox and seeds the locations
 * from the two given nodes and the stored preferences. A root change refreshes revisions and
 * resets the depth. applyChanges validates the locations before commitState records the request
 * that getResult returns.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CompareUrlsPage extends RootTrackingFrame {
    private final LocationsPanel sourcePanel;
    private final DepthChooser optionsPanel;
    private final FileNode leftUrl;
    private final FileNode rightUrl;
    private final PreferencesProvider revisionSelector;

    private CheckBoxControl revisionPanel;

    private PatchRequest compareTask;

    public CompareUrlsPage(FileNode leftUrl, FileNode rightUrl, @NotNull Host host, PreferencesProvider preferencesProvider, EnabledProvider enabledProvider, RepositoryContext context, RepositoryProvider repositoryAccess, ActionContext2 errorSink) {
        super("suCompareUrls", "Compare repository files or directories",
              "Select the two repository files or directories and the revision which you want to compare.", host, errorSink);
        this.leftUrl = leftUrl;
        this.rightUrl = rightUrl;
        this.revisionSelector = preferencesProvider;

        sourcePanel = new LocationsPanel(context, repositoryAccess, errorSink);
        optionsPanel = new DepthChooser(enabledProvider);
        setTitle(CompareStrings2.getTitle());
        getBanner().setMessage(CompareStrings.hint());
    }

    @Override
    protected void onRootChanged(boolean storeSelectedRoot) {
        // With storeSelectedRoot set, the checkbox is disabled; it is created in createContents,
        // so that must have run first. The depth goes back to Depth3.DEFAULT on every call.
        sourcePanel.refreshRevisions(storeSelectedRoot);

        if (storeSelectedRoot) {
            revisionPanel.setEnabled(false);
        }

        optionsPanel.setDepth(Depth3.DEFAULT);
    }

    @Override
    @NotNull
    protected Control createContents(@NotNull Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);

        Settings2 layoutOptions = this.settings;
        Control leftPanel = sourcePanel.createControls(layoutOptions, panel);
        // The locations start from the two nodes and the preferences the selector provides.
        sourcePanel.setLocations(leftUrl, rightUrl, false, revisionSelector.getPreferences());
        revisionPanel = new CheckBoxControl(CompareStrings2.getHelpText(), panel);
        Control rightPanel = optionsPanel.createControl(null, panel);

        final Settings2 fullLayoutData = this.settings;

        // All three parts share the same layout settings object. The locations panel also
        // registers with the page's editor registry.
        sourcePanel.registerEditor(getEditorRegistry());
        sourcePanel.applyLayout(fullLayoutData);
        revisionPanel.bind(fullLayoutData);
        optionsPanel.setLayoutData(fullLayoutData);

        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.add(leftPanel, 0, 0, 1, 3);
        layout.add(rightPanel, 2, 0, 1, 3);
        layout.add(revisionPanel, 4, 2);

        return panel;
    }

    @Override
    protected void applyChanges() throws ValidationException {
        // Validation errors from the locations panel propagate as ValidationException.
        sourcePanel.validate();
    }

    @Override
    protected void commitState() {
        // The request is captured from the widget state before super.commitState(), so getResult
        // returns null until this has run.
        compareTask = sourcePanel.buildPatchRequest(revisionPanel.isChecked(), optionsPanel.getDepth());

        super.commitState();
    }

    public PatchRequest getResult() {
        return compareTask;
    }
}
