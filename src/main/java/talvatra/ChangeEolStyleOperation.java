/*
 * Applies the dialog's chosen style as svn:eol-style to the paths the query collected, passing the
 * dialog's recursive flag. run must follow OK, because getSelectedStyle() is null before that and
 * getValue() would throw.
 */
package talvatra;

class ChangeEolStyleOperation extends BaseTask2 {
    final ChangeEolStyleDialog dialog;
    final EolStyleQuery query;

    ChangeEolStyleOperation(EolStyleQuery query, ChangeEolStyleDialog dialog) {
        this.query = query;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        PropertyValueAction pd = new PropertyValueAction(query.paths, "svn:eol-style", dialog.getSelectedStyle().getValue(), dialog.isRecursive());
        CommandPerformer.execute(query.context, pd, CommandJob.create("Change EOL-Style"));
    }
}
