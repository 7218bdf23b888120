/*
 * Dialog that lets the user pick a tag or branch from a TagBranchSelector. The OK button, renamed
 * to the select label, is enabled only while the selector has a selection, rechecked on each
 * selection change. On OK the selection is stored so getResult can return it; before OK, getResult
 * returns null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TagBranchBrowserDialog extends BaseDialog {

    private final TagBranchSelector selector;
    private RootLayoutEntry result;

    public TagBranchBrowserDialog(@NotNull SvnUrl rootPath, @Nullable String rootName, @NotNull BrowseMode mode, @NotNull CompareDependencies repositoryContext, @NotNull ActionContext2 parentWindow) {
        super(2160, "suTagOrBranchSelection", "Browse the tag and branch structure", "The tags and branches are shown in their hierarchy.", parentWindow);
        this.selector = new TagBranchSelector(rootPath, rootName, true, repositoryContext, mode, new CancelHandler(this), parentWindow);
        this.addSetting("tagBranchSelector", repositoryContext.getFrameFactory().getBounds());
        this.setTitle(UiLabels2.getTagBrowserLabel());
        this.getOkButton().setName(UiLabels2.getSelectLabel());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Control contentArea = this.selector.createControl(parent);
        this.selector.setOkButton(this.getOkButton());
        this.selector.addSelectionListener(() -> {
            this.updateSelectionStatus();
        });
        // Sets the initial button state, since no selection event has fired yet.
        this.updateSelectionStatus();
        return contentArea;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Refreshes the selector each time the dialog is shown.
        this.selector.refresh(false);
    }

    @Override
    protected void onOk() {
        // Taken before the base OK handling runs.
        this.result = this.selector.getSelection();
        super.onOk();
    }

    public RootLayoutEntry getResult() {
        return this.result;
    }

    private void updateSelectionStatus() {
        this.getOkButton().setEnabled(this.selector.hasSelection());
    }

}
