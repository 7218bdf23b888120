/*
 * Walks a project tree from the given node and emits each sorted-projects leaf it reaches.
 */
package talvatra;

class LeafIterator extends ProjectTreeIterator {
    final TreeNode2 folder;

    LeafIterator(TreeNode2 folder, ProjectNode2 node) {
        super(node);
        this.folder = folder;
    }

    @Override
    protected void onLeaf(SortedProjects leaf) {
        emit(leaf);
    }
}
