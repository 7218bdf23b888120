/*
 * Writes the dialog's MIME type as svn:mime-type on the queried paths, passing the dialog's force
 * flag as the last argument.
 */
package talvatra;

class ChangeMimeTypeOperation extends BaseTask2 {

    final MimeTypeDialog dialog;
    final MimeTypeQuery query;

    ChangeMimeTypeOperation(MimeTypeQuery query, MimeTypeDialog dialog) {
        this.query = query;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        MimeType t = dialog.getSelectedType();
        // Before OK, or whenever the dialog's resolved type is null, nothing is written.
        if (t == null) {
            return;
        }

        PropertyValueAction pd = new PropertyValueAction(query.paths, "svn:mime-type", t.getMimeType(), dialog.isForced());
        CommandPerformer.execute(query.context, pd, CommandJob.create("Change MIME-Type"));
    }
}
