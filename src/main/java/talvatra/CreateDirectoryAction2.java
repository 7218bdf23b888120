package talvatra;

/**
 * Runs the directory creation once the dialog has been confirmed, reading the dialog's stored
 * results rather than its widgets.
 */
class CreateDirectoryAction2 extends BaseTask2 {
    final CreateDirectoryDialog dialog;
    final SvnUrl location;
    final ActionContext2 owner;
    final FileKey basePath;
    final CreateDirectoryAction context;

    CreateDirectoryAction2(CreateDirectoryAction context, CreateDirectoryDialog dialog, SvnUrl location, ActionContext2 owner, FileKey basePath) {
        this.context = context;
        this.dialog = dialog;
        this.location = location;
        this.owner = owner;
        this.basePath = basePath;
    }

    @Override
    protected void run() {
        FileKey targetPath = dialog.getTargetPath();
        boolean creatingStructure = dialog.isCreatingStructure();
        String commitMessage = dialog.getCommitMessage();
        // The job is wrapped with the base path joined to the entered relative path, so the
        // wrapper sees the full repository path of the new directory.
        this.context.browserModel.getCommandRunner().submit(
                context.browserModel.wrapOperation(
                        new ListStandardDirsJob(
                                location,
                                targetPath,
                                creatingStructure,
                                commitMessage,
                                context.browserModel.createSvnEnvironment(),
                                owner
                        ), basePath.append(targetPath)));
    }
}
