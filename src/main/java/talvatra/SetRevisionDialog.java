/*
 * Dialog with a revision chooser that starts at the browser's current revision and keeps the value
 * chosen at OK. It also serves as the LogSourceInfo for the chooser's revision browser. In that
 * role it answers with the selected node's peg revision, the selected entry URL, a fixed formatter
 * and no location mapping.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SetRevisionDialog extends BaseDialog implements LogSourceInfo {

    private final RepositoryBrowserModel context;
    private RevisionChooser revisionField;
    private Long revision;

    public SetRevisionDialog(@NotNull RepositoryBrowserModel context, @NotNull ActionContext2 progress) {
        super(268437616, "suRepositoryBrowserSetRevision",
            BrowserStrings.getShowRevisionTitle(), BrowserStrings.getShowRevisionDetail(), progress);
        this.context = context;
        setTitle(BrowserStrings.getShowRevisionHint());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);
        RevisionBrowser2 collector = RevisionBrowser2.createStreamCollector(this,
            context.getContext(), super.context, null);
        revisionField = RevisionChooser.create("Revision", collector, panel, null);
        // Starts at the browser's current revision; its checks run with the dialog's other checks.
        revisionField.setRevision(context.getRevision());
        revisionField.registerCheckers(getEditorRegistry());
        revisionField.addListener(changeListener);
        PanelLayout.forComposite(panel).addField(revisionField);
        return panel;
    }

    /**
     * Tries the single tree item first, then the single file, else returns null; for example, a
     * single tree node at revision 42 gives its URL pegged at 42.
     */
    @Override
    public PegRevision getRevision() {
        SvnNode node = context.getSession().getTreeRefresher().getSingleItem();
        if (node != null) {
            return PegRevision.of(node.getUrl(), node.getRevision());
        }
        NodeEntry fileNode = context.getSession().getTreeRefresher().getSingleFile();
        if (fileNode != null) {
            return PegRevision.of(fileNode.getLocation(), fileNode.getRevision());
        }
        return null;
    }

    @Override
    public SvnUrl getUrl() {
        return context.getSelectedEntry();
    }

    @Override
    public DepthFilter getPath() {
        return RevisionFormatter.INSTANCE;
    }

    @Override
    public LocationMapping findEntry(SvnUrl url) {
        return null;
    }

    @Override
    public LogMessageFormatter getLocation() {
        return new SingleLineLogMessageFormatter();
    }

    /**
     * revisionField is assigned only in createDialogArea, so onClose and onOk rely on that method
     * having run.
     */
    @Override
    protected void onClose() {
        revisionField.dispose();
    }

    @Override
    protected void onOk() {
        // revision stays null until OK, so getSelectedRevision returns null for a dialog that was
        // never confirmed.
        revision = revisionField.getRevision();
        super.onOk();
    }

    @Nullable
    public Long getSelectedRevision() {
        return revision;
    }
}
