package talvatra;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks how a file is annotated: from which revision on, whether binary files are forced, and
 * whether the text of every revision is collected (full edition only).
 */
final class AnnotateDialog extends BaseDialog implements CheckingEditor {
    @NotNull
    private final RevisionRangeSettings settings;
    private final boolean pro;
    private ComboWidget allRevisions;
    private ComboWidget startingWith;
    private NumberSpinner revisionField;
    private CheckBoxControl forceCheck;
    private CheckBoxControl blameAllCheck;
    @Nullable
    private RevisionSpec result;
    private boolean force;
    private boolean blameAllRevisions;

    /**
     * @param pro whether the full edition is available, which offers blaming all revisions
     */
    public AnnotateDialog(@NotNull final SvnUrl url, @NotNull final StartSettingsHolder settings,
                          @NotNull final ActionContext2 context, final boolean pro) {
        super(2160, "suAnnotate", AnnotateStrings.getName(), "Annotate " + url.toString() + ".", context);
        this.settings = settings.getStartSettings();
        this.pro = pro;
        getOkButton().setName(AnnotateStrings.getName());
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Composite composite = CompositeUtils.createComposite(parent);
        composite.setLayout(new GridLayout(2, false));

        final ButtonGroup group = new ButtonGroup();
        allRevisions = new ComboWidget("All revisions", group, composite);
        allRevisions.getControl().setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));
        startingWith = new ComboWidget("Starting with revision", group, composite);
        revisionField = new NumberSpinner(null, "Revision", composite, 0, Integer.MAX_VALUE);
        forceCheck = new CheckBoxControl("Annotate binary files, too", composite);
        forceCheck.getControl().setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));
        blameAllCheck = new WidgetFactory(pro).createTextField("Collect the text of all revisions", composite);
        blameAllCheck.getControl().setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));

        // A stored explicit range (null type) starts with the revision choice.
        if (settings.getType() == RangeType.HEAD) {
            allRevisions.select();
        } else {
            startingWith.select();
        }
        allRevisions.addListener(changeListener);
        startingWith.addListener(changeListener);
        revisionField.getTextField().addListener(changeListener);
        updateEnablement();

        final EditorRegistry registry = getEditorRegistry();
        registry.registerCheckingEditor(startingWith, this);
        registry.registerCheckingEditor(revisionField.getTextField(), this);
        return composite;
    }

    @Override
    protected void refreshState() {
        updateEnablement();
        super.refreshState();
    }

    @Override
    public void checkEditor(@NotNull final Editor editor) throws ValidationException {
        if (startingWith.isSelected()) {
            revisionField.getValue("Please enter the revision to start annotating with.");
        }
    }

    @Override
    protected void onOk() {
        // Revision 0 starts at the file's first revision.
        final boolean all = allRevisions.isSelected();
        result = new FixedRevisionSpec(all ? 0L : revisionField.getIntValue());
        settings.setType(all ? RangeType.HEAD : null);
        force = forceCheck.isChecked();
        blameAllRevisions = pro && blameAllCheck.isChecked();
        super.onOk();
    }

    /**
     * The revision to start with; null until the dialog is confirmed.
     */
    @Nullable
    public RevisionSpec getResult() {
        return result;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isBlameAllRevisions() {
        return blameAllRevisions;
    }

    private void updateEnablement() {
        if (revisionField != null) {
            revisionField.setEnabled(startingWith.isSelected());
        }
    }
}
