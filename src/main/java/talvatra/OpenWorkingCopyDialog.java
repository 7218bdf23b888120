/*
 * Two-page wizard for opening a working copy: a directory page followed by an open-mode page. The
 * directory page records its path through setSelectedPath, which also pre-selects in the mode page
 * the project whose single root is that path. saveSelection copies the mode page's answers into
 * fields that OpenFinishedAction reads once the wizard ends.
 */
package talvatra;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

final class OpenWorkingCopyDialog extends WorkflowDialog {
    private final WorkingCopyOpener owner;
    private final WidgetFactory options;

    private OpenModePage page;

    private Path selectedPath;
    private Project2 selectedBranch;
    private boolean reuseExisting;
    @Nullable private HitResult selectedSpec;

    public OpenWorkingCopyDialog(@NotNull WorkingCopyOpener context,
                                 @NotNull WidgetFactory options,
                                 @NotNull ActionContext2 parentShell) {
        super(268437616, "suOpenWorkingTreeProject", parentShell);

        owner = context;
        this.options = options;

        setTitle(ProjectDialogTexts.getOpenWorkingCopyTitle());
    }

    @Override
    protected void createPages() {
        // No reference is kept; the page gets this dialog as its host through its constructor.
        new ChooseDirectoryPage(getContext(), this);

        // The mode page may offer adding to the current project only when the opener is enabled
        // and its working copy's project is contained in the project model.
        page = new OpenModePage(
            "Select how to open the selected working copy.",
            this,
            owner.isEnabled() && owner.isOpenable(),
            owner.getRoots(),
            options);
    }

    @Override
    protected void onOk(@NotNull Shell shell) {
        super.onOk(shell);
        page.applyChoice();
    }

    @Override
    protected void saveSelection() {
        selectedSpec = page.getSelectedSpec();
        selectedBranch = page.getSelectedBranch();
        reuseExisting = page.isAddToProject();
    }

    public Path getSelectedPath() {
        return selectedPath;
    }

    /**
     * Dereferences page, so it may only be called after createPages.
     */
    public void setSelectedPath(Path path) {
        selectedPath = path;
        page.setSelection(PathNames.toDisplayString(path), owner.findByPath(path));
    }

    @Nullable
    public HitResult getSelectedSpec() {
        return selectedSpec;
    }

    @Nullable
    public Project2 getSelectedBranch() {
        return selectedBranch;
    }

    public boolean isReuseExisting() {
        return reuseExisting;
    }
}
