/*
 * Progress task that makes the owning chooser dialog reload its log, passing true to reloadLog.
 */
package talvatra;

class RefreshAction2 extends AbstractProgressTask {
    final RevisionChooserDialog owner;

    RefreshAction2(RevisionChooserDialog w, String s) {
        super(s);
        owner = w;
    }

    @Override
    protected void execute() {
        owner.reloadLog(true);
    }
}
