/*
 * Applies the repository browser's selection back to the selector once the dialog is confirmed.
 */
package talvatra;

class SelectRevisionTask extends BaseTask2 {
    final RepositoryBrowserDialog dialog;
    final SvnUrl baseLocation;
    final AbstractRevisionSelector owner;

    SelectRevisionTask(AbstractRevisionSelector owner, RepositoryBrowserDialog dialog, SvnUrl baseLocation) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.baseLocation = baseLocation;
    }

    @Override
    protected void run() {
        Long revision = this.dialog.getRevision();
        SvnUrl location = this.dialog.getSelectedLocation();
        FileKey operation = this.dialog.getOperation();
        // With checkBaseLocation on and a base known, the selected root must equal it, or
        // CacheException2 reports both URLs.
        if (this.owner.checkBaseLocation && this.baseLocation != null && !location.equals(this.baseLocation)) {
            throw new CacheException2("selectedRoot = " + location + ", baseLocation = " + this.baseLocation);
        } else {
            this.owner.setLocation(location.appendPath(operation));
            // The revision becomes a peg revision only where this is allowed; otherwise it is
            // dropped.
            if (this.owner.allowPegRevisions) {
                this.owner.setRevision(Revision3.of(revision));
            }

        }
    }
}
