/*
 * Runs a batch operation on the selected repository paths. It normalizes the selection and
 * resolves each path against the browser's selected entry URL. It then builds a BatchUrlsJob with
 * the dialog's commit message, wraps that job for the paths' common ancestor and submits the
 * wrapped task to the owner's command runner.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class BatchOperationTask extends BaseTask2 {

    final RemoveFromRepositoryAction owner;
    final CommitMessageDialog operation;
    final List targets;
    final ActionContext2 progress;

    BatchOperationTask(RemoveFromRepositoryAction batchOperationsAction, CommitMessageDialog dialog, List selection, ActionContext2 progress) {
        super();
        owner = batchOperationsAction;
        operation = dialog;
        targets = selection;
        this.progress = progress;
    }

    @Override
    protected void run() {
        // The message is read when the task runs, not when the task is built.
        String message = operation.getCommitMessage();
        List list = new ArrayList();
        SvnUrl url = owner.owner.getSelectedEntry();
        List pathList = new ArrayList();
        for (FileKey path : (List<FileKey>) PathLists.normalize(targets)) {
            pathList.add(path);
            SvnUrl pathUrl = url.appendPath(path);
            list.add(pathUrl);
        }
        BatchUrlsJob batchUrlsJob = new BatchUrlsJob(list, message, owner.owner.createSvnEnvironment(), progress);
        FileKey path = PathUtil.commonAncestor(pathList);
        Task action = owner.owner.wrapOperation(batchUrlsJob, path, (FileKey[]) pathList.toArray(new FileKey[0]));
        owner.owner.getCommandRunner().submit(action);
    }
}
