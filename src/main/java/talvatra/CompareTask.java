/*
 * Turns a confirmed directory comparison into a PatchRequest, built from the dialog's two nodes
 * (each with its URL and revision), its depth and its recursive flag. It then submits a PatchTask
 * to the action's result sink, together with the action's compare options, a new SVN environment
 * and the preferences.
 */
package talvatra;

class CompareTask
extends BaseTask2 {
    final CompareDirectoriesDialog dialog;
    final ResultSink queue;
    final CompareAction action;

    CompareTask(CompareAction compareAction, CompareDirectoriesDialog compareDirectoriesDialog, ResultSink resultSink) {
        this.action = compareAction;
        this.dialog = compareDirectoriesDialog;
        this.queue = resultSink;
    }

    @Override
    protected void run() {
        SvnNode svnNode = this.dialog.getLeftNode();
        SvnNode svnNode2 = this.dialog.getRightNode();
        Depth3 depth3 = this.dialog.getOptions();
        boolean bl = this.dialog.isRecursive();
        PatchRequest patchRequest = new PatchRequest(svnNode.getUrl(), svnNode.getRevision(), svnNode2.getUrl(), svnNode2.getRevision(), depth3, bl);
        this.queue.submit(new PatchTask(patchRequest, this.action.compareOptions, this.action.revisionRef.createSvnEnvironment(), this.action.revisionRef.getPreferences()));
    }
}
