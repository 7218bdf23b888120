/*
 * Walks a project tree from the given node and emits the project id of each working-copy node;
 * TreeNode2.iterateWorkingCopies is built on it.
 */
package talvatra;

class WorkingCopyIterator extends ProjectTreeIterator {
    final TreeNode2 folder;

    WorkingCopyIterator(TreeNode2 folder, ProjectNode2 node) {
        super(node);
        this.folder = folder;
    }

    @Override
    protected void onWorkingCopy(Project3 workingCopy) {
        emit(workingCopy.getProjectId());
    }
}
