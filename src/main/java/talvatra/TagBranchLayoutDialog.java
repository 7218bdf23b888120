package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a tag/branch layout: its project root and, unless tags and branches are not used, the
 * trunk, branches and tags paths relative to that root.
 */
final class TagBranchLayoutDialog extends BaseDialog implements CheckingEditor {
    @NotNull
    private final TagBranchLayout layout;

    private RevisionTextModel rootField;
    private ComboWidget useLayoutButton;
    private RevisionTextModel trunkField;
    private RevisionTextModel branchesField;
    private RevisionTextModel tagsField;

    private SvnUrl root;
    @Nullable
    private FileKey trunkPath;
    private List<FileKey> branches;
    private List<FileKey> tags;

    public TagBranchLayoutDialog(@NotNull TagBranchLayout layout, @NotNull ActionContext2 context) {
        super(268437616, "suConfigureTagBranchLayout", LayoutStrings.getConfigureHeader(), LayoutStrings.getConfigureDescription(), context);
        this.layout = layout;
        setTitle(LayoutStrings.getConfigureTitle());
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        if (editor == rootField) {
            try {
                SvnUrl.parse(rootField.getTextOrEmpty());
            } catch (RuntimeException e) {
                throw new ValidationException("Enter the URL of the project root.");
            }
        } else if (useLayoutButton.isSelected() && ((RevisionTextModel) editor).getText() == null) {
            throw new ValidationException("Enter the " + ((RevisionTextModel) editor).getLabel().replace("&", "") + " path.");
        }
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        final Composite composite = CompositeUtils.createComposite(parent);
        final ButtonGroup group = new ButtonGroup();
        rootField = RevisionTextModel.create(LayoutStrings.getProjectRootLabel(), composite);
        rootField.setColumns(50);
        useLayoutButton = new ComboWidget(LayoutStrings.getLayoutHint(), group, composite);
        trunkField = RevisionTextModel.create(LayoutStrings.getTrunkLabel(), composite);
        branchesField = RevisionTextModel.create(LayoutStrings.getBranchesLabel(), composite);
        tagsField = RevisionTextModel.create(LayoutStrings.getTagsLabel(), composite);
        final ComboWidget noLayoutButton = new ComboWidget(LayoutStrings.getNoLayoutText(), group, composite);
        final int wrapWidth = 450 * AntialiasUtil.getScale(composite);

        rootField.setText(layout.getRoot().toString());
        trunkField.setText(layout.getTrunkPath() != null ? layout.getTrunkPath().getPathWithoutRoot() : null);
        branchesField.setText(toText(layout.getBranchPathPatterns()));
        tagsField.setText(toText(layout.getTagPathPatterns()));
        if (layout.isConfigured()) {
            useLayoutButton.select();
        } else {
            noLayoutButton.select();
        }
        updateFields();

        for (RevisionTextModel field : new RevisionTextModel[]{rootField, trunkField, branchesField, tagsField}) {
            getEditorRegistry().registerCheckingEditor(field, this);
            field.addListener(changeListener);
        }
        for (ComboWidget button : new ComboWidget[]{useLayoutButton, noLayoutButton}) {
            button.addListener(editor -> {
                updateFields();
                refreshState();
            });
        }

        final GridLayoutHelper grid = GridLayoutHelper.create(composite);
        final int captions = grid.addColumn();
        grid.addFillColumn();
        grid.add(rootField, grid.addRow(), captions, 1, 2);
        grid.addLargeGap();
        grid.add(useLayoutButton, grid.addRow(), captions, 1, 2);
        grid.add(trunkField, grid.addRow(), captions, 1, 2);
        grid.add(branchesField, grid.addRow(), captions, 1, 2);
        grid.add(tagsField, grid.addRow(), captions, 1, 2);
        grid.add(LabelFactory.create(LayoutStrings.getRelativeHint() + " " + LayoutStrings.getWildcardHint(),
                ApplicationContext.getInstance().getDefaultFont(), wrapWidth, composite), grid.addRow(), captions, 1, 2,
                GridAlignment.FILL, GridAlignment.FILL);
        grid.addGap();
        grid.add(noLayoutButton, grid.addRow(), captions, 1, 2);
        return composite;
    }

    @Override
    protected void onOk() {
        root = SvnUrl.parse(rootField.getTextOrEmpty());
        if (useLayoutButton.isSelected()) {
            trunkPath = FileKey.fromString(trunkField.getTextOrEmpty());
            branches = toPaths(branchesField.getTextOrEmpty());
            tags = toPaths(tagsField.getTextOrEmpty());
        }
        super.onOk();
    }

    /**
     * Gives the layout the accepted root and paths (none where tags and branches are not used).
     */
    public void applyTo(@NotNull TagBranchLayout target) {
        target.setRoot(root);
        if (trunkPath != null) {
            target.setLayout(trunkPath, branches, tags);
        } else {
            target.clearLayout();
        }
    }

    private void updateFields() {
        trunkField.setEnabled(useLayoutButton.isSelected());
        branchesField.setEnabled(useLayoutButton.isSelected());
        tagsField.setEnabled(useLayoutButton.isSelected());
    }

    @NotNull
    private static String toText(@NotNull List paths) {
        final List<String> texts = new ArrayList<>();
        for (Object path : paths) {
            texts.add(((FileKey) path).getPathWithoutRoot());
        }
        return String.join(",", texts);
    }

    @NotNull
    private static List<FileKey> toPaths(@NotNull String text) {
        final List<FileKey> paths = new ArrayList<>();
        for (String path : text.split(",")) {
            if (!path.trim().isEmpty()) {
                paths.add(FileKey.fromString(path.trim()));
            }
        }
        return paths;
    }
}
