/*
 * Runs on merge confirmation: refreshes the window's menus, then executes the merge command with
 * the task's environment and host.
 */
package talvatra;

class MergeConfirmAction extends BaseTask2 {
    final MergeConfirmTask task;

    MergeConfirmAction(MergeConfirmTask task) {
        this.task = task;
    }

    @Override
    protected void run() {
        task.mergeLayout.refreshMenus();
        CommandPerformer.execute(task.mergeSource, task.session, MergeConfirmTask.createMergeTitle());
    }
}
