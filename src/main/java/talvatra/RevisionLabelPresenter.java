/*
 * Shows the browser's current revision and selected entry as a label. The text is rebuilt on
 * context changes and on tree selection changes.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RevisionLabelPresenter implements ContextListener {
    private final RepositoryBrowserModel context;
    private LabelControl label;

    public RevisionLabelPresenter(@NotNull RepositoryBrowserModel context) {
        super();
        this.context = context;
    }

    @Override
    public void contextChanged() {
        this.updateLabel();
    }

    public Control createControl(Composite composite) {
        this.label = new LabelControl(composite);
        // updateLabel writes to label, so contextChanged must not run before createControl has
        // created it.
        this.context.getSession().getTreeRefresher().addSelectionListener(this::contextChanged);
        this.updateLabel();
        return this.label.getControl();
    }

    private void updateLabel() {
        StringBuilder sb = new StringBuilder();
        Long revision = this.context.getRevision();
        if (revision == null) {
            sb.append("HEAD");
        } else {
            sb.append("Revision ").append(revision);
        }

        SelectedItem selected = this.context.getSession().getTreeRefresher().getSingleItem();
        if (selected != null) {
            SvnUrl location = this.context.getSelectedEntry().appendPath(selected.getPath());
            // For revision 42 with a selected item this gives "Revision 42 of " followed by the
            // formatted URL; at HEAD it starts with "HEAD of ".
            sb.append(" of ").append(RevisionFormatter.INSTANCE.formatLabel(location));
        }

        this.label.setText(sb.toString());
    }
}
