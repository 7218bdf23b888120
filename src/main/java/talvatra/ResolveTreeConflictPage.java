package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks how a tree conflict is resolved: by taking over the incoming change, or by keeping the
 * working copy as it is and only removing the conflict marker.
 */
final class ResolveTreeConflictPage extends SimpleDialog {
    @NotNull
    private final RepoPath2 path;
    @NotNull
    private final TreeConflictDetails details;
    private ComboWidget acceptIncomingChoice;
    private boolean acceptIncoming;

    ResolveTreeConflictPage(@NotNull final RepoPath2 path, @NotNull final TreeConflictDetails details, @NotNull final ActionContext2 context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM, "suResolveTreeConflict", context);
        this.path = path;
        this.details = details;
        initialize();
        setTitle(ResolveLabels.getMarkResolvedTitle());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Composite content = CompositeUtils.createComposite(parent);
        final ButtonGroup group = new ButtonGroup();
        acceptIncomingChoice = new ComboWidget("Accept the incoming change", group, content);
        final ComboWidget keepWorkingChoice = new ComboWidget("Keep the working copy and mark the tree conflict as resolved", group, content);
        keepWorkingChoice.select();

        final ColumnLayoutHelper helper = ColumnLayoutHelper.create(content);
        helper.add(CompositeUtils.createLabel("How do you want to resolve the tree conflict of " + path.getDisplayPath() + "?", content));
        helper.add(CompositeUtils.createLabel(details.getDescription(), content));
        helper.nextRow();
        helper.add(acceptIncomingChoice);
        helper.add(keepWorkingChoice);
        return content;
    }

    @Override
    protected void onOk() {
        acceptIncoming = acceptIncomingChoice.isSelected();
        super.onOk();
    }

    /**
     * Whether the user chose to take over the incoming change; false before the dialog closed.
     */
    public boolean isAcceptIncoming() {
        return acceptIncoming;
    }

    /**
     * Opens the dialog; the task runs when the user confirms it.
     */
    public void setListener(@NotNull final BaseTask2 listener) {
        open(listener);
    }
}
