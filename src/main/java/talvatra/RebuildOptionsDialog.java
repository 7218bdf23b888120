/*
 * Dialog asking which revisions a log cache rebuild should cover: all of them, or those starting
 * with a revision typed into a spinner. The spinner is enabled only while Starting with is
 * selected. That choice is enabled only when the cache's latest revision is above 0. onOk turns
 * the choice into startRevision and the incremental flag that RebuildAfterPromptTask reads.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RebuildOptionsDialog extends BaseDialog implements CheckingEditor
{
    private static final ListItem ALL;
    private static final ListItem STARTING_WITH;
    /**
     * When this is false, a rebuild is never incremental, even when a start revision is given.
     */
    private final boolean hasMergeInfo;
    private final long latestRevision;
    private CheckBoxWidget rangeGroup;
    private NumberSpinner revisionField;
    /**
     * 0 for All, otherwise the spinner value; set only in onOk.
     */
    private int startRevision;
    private boolean incremental;
    
    public RebuildOptionsDialog(final boolean hasMergeInfo, final long latestRevision, @NotNull final ActionContext2 actionContext2) {
        super(2160, "suLogCacheManageRebuild", LogCacheTexts.rebuildTitle(), LogCacheTexts.rebuildDescription(), actionContext2);
        this.hasMergeInfo = hasMergeInfo;
        this.latestRevision = latestRevision;
        this.getOkButton().setName(LogCacheTexts.rebuildButton());
        this.getDescriptionLabel().setText(LogCacheTexts.rebuildHelp());
    }
    
    @Override
    public void checkEditor(@NotNull final Editor editor) throws ValidationException {
        if (editor == this.revisionField.getTextField()) {
            // Matches the condition under which createDialogArea enables Starting with.
            Preconditions.check(this.latestRevision > 0L);
            // A value equal to the latest revision is allowed: with latestRevision 500, an entry
            // of 500 passes and 501 fails.
            if (this.revisionField.getValue("Please enter the start revision from which the log cache should be rebuild up to the top-most revision.") > this.latestRevision) {
                throw new ValidationException("Please select the start revision lower than the latest known revision " + this.latestRevision + ".");
            }
        }
    }
    
    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite container) {
        final Composite composite = CompositeUtils.createComposite(container);
        this.rangeGroup = new CheckBoxWidget(LogCacheTexts.revisionsLabel(), composite);
        this.rangeGroup.addItem(RebuildOptionsDialog.ALL);
        this.rangeGroup.addItem(RebuildOptionsDialog.STARTING_WITH);
        this.rangeGroup.select((Object)RebuildOptionsDialog.ALL);
        // With no known latest revision, All is the only choice that can be selected.
        this.rangeGroup.setItemEnabled(RebuildOptionsDialog.STARTING_WITH, this.latestRevision > 0L);
        this.revisionField = new NumberSpinner(null, "Revision", composite, 0, Integer.MAX_VALUE);
        ListEditors.enableWhenSelected(this.rangeGroup, RebuildOptionsDialog.STARTING_WITH, ListEditors.wrap(this.revisionField.getTextField()));
        this.registerEditors(this.getEditorRegistry());
        this.rangeGroup.addListener(this.changeListener);
        final RowBuilder builder = RowBuilder.create(composite);
        builder.add(this.rangeGroup);
        builder.addStretch();
        builder.add(this.revisionField.getControl());
        return composite;
    }
    
    @Override
    protected void onOk() {
        // Example: Starting with and 120 gives startRevision 120, while All gives 0 whatever the
        // spinner shows.
        this.startRevision = ((this.rangeGroup.getSelection() == RebuildOptionsDialog.ALL) ? 0 : this.revisionField.getIntValue());
        // Incremental needs both the Starting with choice and existing merge info. With
        // hasMergeInfo false, Starting with 120 still rebuilds from 120, but not incrementally.
        this.incremental = (this.rangeGroup.getSelection() == RebuildOptionsDialog.STARTING_WITH && this.hasMergeInfo);
        super.onOk();
    }
    
    public long getStartRevision() {
        return this.startRevision;
    }
    
    public boolean isIncremental() {
        return this.incremental;
    }
    
    private void registerEditors(final EditorRegistry editorRegistry) {
        // rangeGroup is registered as well, so its changes reach checkEditor, which checks only
        // the spinner field.
        editorRegistry.registerCheckingEditor(this.rangeGroup, this);
        editorRegistry.registerCheckingEditor(this.revisionField.getTextField(), this);
    }
    
    static {
        ALL = new TextItem("All");
        STARTING_WITH = new TextItem("Starting with");
    }
}
