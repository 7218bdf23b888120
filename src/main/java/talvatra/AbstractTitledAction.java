/*
 * Copies text derived from the single selected row of the owning dialog's revision table to the
 * clipboard when run. Each subclass supplies that text through title.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

abstract class AbstractTitledAction extends AbstractProgressTask {
    final RevisionChooserDialog owner;

    @NotNull
    protected abstract String title(@NotNull CachedLogEntry entry);

    protected AbstractTitledAction(RevisionChooserDialog owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        CachedLogEntry entry = (CachedLogEntry)this.owner.revisionTable.getSingleSelectedRow();
        // When getSingleSelectedRow yields null, the clipboard is left unchanged.
        if (entry != null) {
            ApplicationContext.copyToClipboard(this.title(entry));
        }
    }
}
