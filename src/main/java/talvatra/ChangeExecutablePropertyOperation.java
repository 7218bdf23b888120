/*
 * Writes svn:executable on the queried paths, non-recursively, according to the dialog's choice.
 */
package talvatra;

class ChangeExecutablePropertyOperation extends BaseTask2 {

    final ExecutablePropertyDialog dialog;
    final ExecutablePropertyQuery query;

    ChangeExecutablePropertyOperation(ExecutablePropertyQuery query, ExecutablePropertyDialog dialog) {
        this.query = query;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        // The executable choice maps to the value "*". The non-executable choice passes null
        // instead of a value.
        String value = dialog.isExecutable() ? "*" : null;
        PropertyValueAction pd = new PropertyValueAction(query.paths, "svn:executable", value, false);
        CommandPerformer.execute(query.context, pd, CommandJob.create("Change Executable-Property"));
    }
}
