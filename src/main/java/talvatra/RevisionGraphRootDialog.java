package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user choose the log scope of a revision graph: the project root, the repository root or
 * the path itself, and, for a directory, whether modifications of its children are reported. The
 * project root is the root of the known tag/branch layout; without a layout it is passed on as null,
 * so the graph finds the project root itself.
 */
final class RevisionGraphRootDialog extends BaseDialog {

    @NotNull
    private final SvnUrl pathUrl;
    @NotNull
    private final SvnUrl repositoryRoot;
    private final boolean directory;
    @Nullable
    private final TagBranchLayout layout;
    private boolean reportChildren;

    private ComboWidget projectRootChoice;
    private ComboWidget repositoryRootChoice;
    private ComboWidget pathChoice;
    private CheckBoxControl reportChildrenCheck;
    @Nullable
    private SvnUrl result;

    /**
     * @param pathUrl        the URL of the selected path
     * @param repositoryRoot the root URL of its repository
     * @param directory      whether the path is a directory; only then may children be reported
     * @param layout         the tag/branch layout whose root is the project root; null if none is known
     * @param reportChildren whether "Report children" starts checked
     */
    RevisionGraphRootDialog(@NotNull SvnUrl pathUrl, @NotNull SvnUrl repositoryRoot, boolean directory,
                            @Nullable TagBranchLayout layout, boolean reportChildren, @NotNull ActionContext2 context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "suRevisionGraph", RevisionGraphLabels.getTitle(), null, context);
        this.pathUrl = pathUrl;
        this.repositoryRoot = repositoryRoot;
        this.directory = directory;
        this.layout = layout;
        this.reportChildren = reportChildren;
    }

    /**
     * Shows the dialog; once the user accepts, the callback gets the chosen root URL (null for the
     * project root when no layout is known). A cancelled dialog loads no graph.
     */
    public void start(@NotNull Consumer<Object> callback) {
        open(() -> callback.accept(result));
    }

    /**
     * Whether modifications of the directory's children are reported; always false for a file.
     */
    public boolean isReportChildren() {
        return directory && reportChildren;
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final ButtonGroup buttonGroup = new ButtonGroup();

        projectRootChoice = new ComboWidget(RevisionGraphLabels.getProjectRootLabel(), buttonGroup, panel);
        final LabelEditor projectRootField = LabelEditor.create(null, layout != null ? layout.getRoot().getRawUrl() : null, panel);
        repositoryRootChoice = new ComboWidget(RevisionGraphLabels.getRepositoryRootLabel(), buttonGroup, panel);
        final LabelEditor repositoryRootField = LabelEditor.create(null, repositoryRoot.getRawUrl(), panel);
        pathChoice = new ComboWidget(RevisionGraphLabels.getPathLabel(), buttonGroup, panel);
        final LabelEditor pathField = LabelEditor.create(null, pathUrl.getRawUrl(), panel);
        projectRootChoice.select();

        reportChildrenCheck = new CheckBoxControl(RevisionGraphLabels.getReportChildrenLabel(), panel);
        reportChildrenCheck.setChecked(directory && reportChildren);
        reportChildrenCheck.setEnabled(directory);

        projectRootChoice.addListener(changeListener);
        repositoryRootChoice.addListener(changeListener);
        pathChoice.addListener(changeListener);
        reportChildrenCheck.addListener(changeListener);

        final GridLayoutHelper layoutHelper = GridLayoutHelper.create(panel);
        layoutHelper.add(CompositeUtils.createLabel(RevisionGraphLabels.getLogScopeLabel(), panel), layoutHelper.currentRow(), 0, 1, 2);
        layoutHelper.addGap();
        layoutHelper.add(projectRootChoice, layoutHelper.currentRow(), 0);
        layoutHelper.add(projectRootField.getControl(), layoutHelper.currentRow(), 1);
        layoutHelper.addSmallGap();
        layoutHelper.add(repositoryRootChoice, layoutHelper.currentRow(), 0);
        layoutHelper.add(repositoryRootField.getControl(), layoutHelper.currentRow(), 1);
        layoutHelper.addSmallGap();
        layoutHelper.add(pathChoice, layoutHelper.currentRow(), 0);
        layoutHelper.add(pathField.getControl(), layoutHelper.currentRow(), 1);
        layoutHelper.addLargeGap();
        layoutHelper.add(reportChildrenCheck, layoutHelper.currentRow(), 0, 1, 2);

        return panel;
    }

    @Override
    protected void onOk() {
        if (repositoryRootChoice.isSelected()) {
            result = repositoryRoot;
        } else if (pathChoice.isSelected()) {
            result = pathUrl;
        } else {
            // The project root: the layout's root, or null to let the graph resolve it.
            Preconditions.check(projectRootChoice.isSelected());
            result = layout != null ? layout.getRoot() : null;
        }
        reportChildren = reportChildrenCheck.isChecked();

        super.onOk();
    }
}
