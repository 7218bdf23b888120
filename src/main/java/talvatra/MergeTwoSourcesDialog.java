/*
 * Collects the two merge sources, each a location plus a revision, together with the target path
 * and the merge options, in a two-tab dialog. LocationsPanel holds the From/To locations and
 * builds the PatchRequest, while MergeOptionsPanel supplies depth, diff options and the
 * record-only, force and mixed-revision flags. validate rejects identical sources, readFields
 * copies the panel values into this dialog's fields, and createMergeOperation turns those fields
 * into a MergeTwoSourcesOperation. The shared CompletionCallback saves the dialog state whenever a
 * button is pressed and restores it when the dialog area is built.
 */
package talvatra;

import java.util.Objects;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergeTwoSourcesDialog extends ConfirmationDialog {
    private final LocationsPanel sourcesPanelModel;
    private final MergeOptionsPanel sourcesPanel;
    private final FileNode targetItem;
    private final Host parentContext;
    private final MergeSourcesProvider mergeOptionsProvider;
    private final MenuModel menuRegistry;
    private final RootChangeDetector pendingList;
    private final CompletionCallback completionHandler;
    /**
     * The fields below stay unset until readFields runs; createMergeOperation relies on them.
     */
    private boolean useAdvanced;
    private DiffOptions diffOptions;
    private boolean recordOnly;
    private boolean force;
    private boolean allowMixedRevisions;
    private Depth3 depth;
    private PatchRequest sourcePair;

    public MergeTwoSourcesDialog(@NotNull FileNode targetItem, Host parentContext, MergeSourcesProvider upgradeCreds, EnabledProvider unversionedFileListener, RepositoryContext repositoryCache, RepositoryProvider wcDirListener, MenuModel menuReg, @NotNull ActionContext2 settingsListener, @NotNull RootChangeDetector pendingList, @NotNull CompletionCallback completionHandler) {
        super("suMergeTwoSources", "Merge changes between two source trees", "Provide the two repository locations (with revision) whose differences should be merged to the working copy.", parentContext, null, settingsListener);
        this.completionHandler = completionHandler;
        this.targetItem = targetItem;
        this.parentContext = parentContext;
        this.mergeOptionsProvider = upgradeCreds;
        this.menuRegistry = menuReg;
        this.pendingList = pendingList;
        this.sourcesPanelModel = new LocationsPanel(repositoryCache, wcDirListener, settingsListener);
        this.sourcesPanel = new MergeOptionsPanel(unversionedFileListener, upgradeCreds, settingsListener);
        getDescriptionLabel().setText(MergeStrings.getMergeFromTwoSourcesText());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        PanelBuilder experts = PanelBuilder.create(parent);
        // The sources panel model reads the locations from the controls on the Basic page.
        createAdvancedControls(experts.addTab("Basic"));
        this.sourcesPanel.createControls(experts.addTab("Advanced"));
        this.sourcesPanelModel.registerEditor(this.editorRegistry);
        // State saved by an earlier dialog is restored before the revisions are refreshed and the
        // options panel is reset.
        this.completionHandler.restoreState(this);
        this.sourcesPanelModel.refreshRevisions(this.pendingList.isMerged(this.parentContext));
        this.sourcesPanel.reset();
        Control panelControl = experts.build();
        return panelControl;
    }

    @Override
    protected void validate() throws ValidationException {
        super.validate();
        // Builds a throwaway request from the current control values, using the same isValid and
        // getMergeFlags inputs that readFields later stores.
        boolean alternate = this.sourcesPanel.isValid();
        Depth3 newDepth = this.sourcesPanel.getMergeFlags();
        PatchRequest target = this.sourcesPanelModel.buildPatchRequest(alternate, newDepth);
        PatchOptionsHolder request = new PatchOptionsHolder(target, this.sourcesPanel.getDiffOptions());
        PatchRequest rev = request.getTarget();
        // Objects.equals makes two null revisions compare equal. The same URL with HEAD on both
        // sides is therefore rejected, as is the same URL at the same revision number, while the
        // same URL at r10 and r20 passes.
        if (Objects.equals(rev.getFromLocation(), rev.getToLocation()) && Objects.equals(rev.getFromRevision(), rev.getToRevision())) {
            throw new ValidationException("Please select different merge sources 'From' and 'To'. To just merge a single revision use " + this.menuRegistry.getMenuItemName(com.miratra.talvatra.ActionIds.MERGE) + ".");
        }
    }

    @Override
    protected void readFields() {
        // Every panel value is read before saveOptions and super.readFields run.
        this.useAdvanced = this.sourcesPanel.isValid();
        this.diffOptions = this.sourcesPanel.getDiffOptions();
        this.recordOnly = this.sourcesPanel.isRecordOnly();
        this.force = this.sourcesPanel.isForceDeletion();
        this.allowMixedRevisions = this.sourcesPanel.isAllowMixedRevisions();
        this.depth = this.sourcesPanel.getMergeFlags();
        this.sourcePair = this.sourcesPanelModel.buildPatchRequest(this.useAdvanced, this.depth);
        this.sourcesPanel.saveOptions();
        super.readFields();
    }

    @Override
    protected void onButtonPressed(int buttonId) {
        // State is saved for every button id, not only the confirming one, so a cancelled dialog
        // also comes back with its last values.
        this.completionHandler.saveState(this);
        super.onButtonPressed(buttonId);
    }

    public MergeTwoSourcesOperation createMergeOperation(FileNode selection) {
        // sourcePair and diffOptions are wrapped in a fresh PatchOptionsHolder; sourcePair is null
        // until readFields has run.
        return new MergeTwoSourcesOperation(selection.getRepoPath(), new PatchOptionsHolder(this.sourcePair, this.diffOptions), this.recordOnly, this.force, this.allowMixedRevisions, this.completionHandler);
    }

    private void createAdvancedControls(Composite parent) {
        Composite controls = CompositeUtils.createComposite(parent);
        Control upper = this.sourcesPanelModel.createControls(Settings2.create(), controls);
        // The locations are loaded for the target item once the controls exist, taking defaults
        // from the provider's preferences.
        this.sourcesPanelModel.loadLocations(this.targetItem, true, this.mergeOptionsProvider.getPreferences());
        LabelEditor pathLabel = LabelEditor.create(MergeStrings.getPathLabel(), controls);
        pathLabel.setText(com.miratra.util.io.PathNames.toDisplayString(this.targetItem.getRepoPath().toFilePath()));
        // SWT.LEFT is passed as the CLabel style.
        CLabel pointsToText = new CLabel(controls, SWT.LEFT);
        pointsToText.setText(MergeStrings.getPointsToPrefix());
        CLabel urlText = new CLabel(controls, SWT.LEFT);
        urlText.setText("...");
        WidgetUtil.makeNoWrap(urlText);
        urlText.setText(this.targetItem.getUrl().getRawUrl());
        // Three rows, each followed by a gap, are set up before the controls are placed into the
        // grid.
        GridLayoutHelper helper = GridLayoutHelper.create(controls);
        helper.addRow();
        helper.addGap();
        helper.addRow();
        helper.addGap();
        helper.addRow();
        helper.addGap();
        helper.add(upper, 0, 0, 1, 5);
        helper.add(MergeStrings.getLocationLabel(), 2, 0, 1, 5);
        helper.add(pathLabel, 4, 1, 1, 2);
        helper.add(pointsToText, 6, 3);
        helper.add(urlText, 6, 4);
    }

    /**
     * Registers an additional editor registry with the locations panel; createDialogArea already
     * registers the dialog's own.
     */
    public void setSourcesPanel(EditorRegistry editorRegistry) {
        this.sourcesPanelModel.registerEditor(editorRegistry);
    }
}
