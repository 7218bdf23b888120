/*
 * Delayed job that asks the view to update every node in the session's tree model, doing nothing
 * while the model has no root.
 */
package talvatra;

class RefreshJob extends DelayedJob {

    final TreeLogSession owner;

    RefreshJob(TreeLogSession session, int delay, boolean runOnce, Owner parent) {
        super(delay, runOnce, parent);
        owner = session;
    }

    @Override
    protected void execute() {
        if (owner.treeModel.getRoot() == null) {
            return;
        }

        ((java.util.List<TreeNode3>) owner.treeModel.getSubtreeNodes()).forEach(owner.context::updateNode);
    }
}
