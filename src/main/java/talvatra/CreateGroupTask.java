/*
 * Callback run after the group-name dialog: it creates a group at the selected item's place in its
 * parent, moves the item into it as the first child, and reselects the item.
 * Preconditions.checkNotNull turns a selection, value or parent that disappeared since the action
 * was enabled into an exception.
 */
package talvatra;

import java.util.function.Function;

class CreateGroupTask extends BaseTask2 {
    final RenameDialog dialog;
    final SelectionContext selectedItem;
    final CreateGroupAction owner;

    CreateGroupTask(CreateGroupAction owner, RenameDialog dialog, SelectionContext selection) {
        this.owner = owner;
        this.dialog = dialog;
        this.selectedItem = selection;
    }

    @Override
    protected void run() {
        String s = this.dialog.getValue();
        ProjectNode2 item = (ProjectNode2) Preconditions.checkNotNull((ProjectNode2) ((Node) Preconditions.checkNotNull((Node) this.selectedItem.getSelectedNode())).getValue());
        TreeNode2 parent = (TreeNode2) Preconditions.checkNotNull(((ProjectBuilder) Preconditions.checkNotNull(this.owner.target.getRootNode().findParent(item))));
        // Inserting at the item's index keeps the group in its place: children [a, item, b] become
        // [a, group, item, b], and after removeChild [a, group, b].
        TreeNode2 group = (TreeNode2) parent.loadChild(parent.getChildren().indexOf(item), (Function<SettingsStore, ProjectNode2>) settings -> TreeNode2.create(s, settings));
        parent.removeChild(item);
        group.addChild(item, 0);
        this.owner.target.selectNode(item);
    }
}
