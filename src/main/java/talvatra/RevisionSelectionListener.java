/*
 * Forwards each revision change to the owning browser's showRevision, run later on the given
 * shell's UI thread. Refresh events are ignored.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

class RevisionSelectionListener implements LogListener {
    final Shell shell;
    final RevisionBrowser owner;

    RevisionSelectionListener( RevisionBrowser owner, Shell shell ) {
        this.owner = owner;
        this.shell = shell;
    }

    @Override
    public void onRevisionChanged( final RevisionRangeProvider revision ) {
        ApplicationContext.runLater( new Runnable() {
            public void run() {
                RevisionSelectionListener.this.owner.showRevision(revision);
            }
        }, this.shell);
    }

    @Override
    public void onRefresh() {
    }
}
