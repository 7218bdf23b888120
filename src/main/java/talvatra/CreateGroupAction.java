/*
 * Action that wraps the selected tree node in a newly named group. It is enabled only when the
 * selected node and its parent both carry values and the parent's value has a tree. Running it
 * opens a name dialog whose callback, a CreateGroupTask, does the actual move. The target panel is
 * package-visible so that task can reach the tree and reselect the item afterwards.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class CreateGroupAction extends BaseTask {
    final TreeViewPanel target;
    private final ActionContext2 textFactory;

    public CreateGroupAction(@NotNull SelectionContext selection, @NotNull TreeViewPanel target, @NotNull ActionContext2 textFactory) {
        super(selection);
        if (selection == null) {
            throwNotNullViolation(0);
        }
        if (target == null) {
            throwNotNullViolation(1);
        }
        if (textFactory == null) {
            throwNotNullViolation(2);
        }
        this.target = target;
        this.textFactory = textFactory;
        setName(ActionLabels.getCreateGroupLabel());
        updateState();
    }

    protected boolean isEnabledFor(@NotNull SelectionContext selection) {
        if (selection == null) {
            throwNotNullViolation(3);
        }
        // Each early false covers a case with nothing to group: no selection, a node without a
        // value, or a top-level node without a parent.
        Node node = (Node) selection.getSelectedNode();
        if (node == null) {
            return false;
        }
        if (((ProjectNode2) node.getValue()) == null) {
            return false;
        }
        Node parent = (Node) node.getParent();
        if (parent == null) {
            return false;
        }
        // A parent without a user object disables the action.
        ProjectNode2 parentValue = (ProjectNode2) parent.getValue();
        return parentValue != null && parentValue.getTree() != null;
    }

    protected void createGroup(@NotNull SelectionContext selection) {
        if (selection == null) {
            throwNotNullViolation(4);
        }
        // The group name typed here is read later by CreateGroupTask through dialog.getValue();
        // textFactory is only passed on to the dialog.
        RenameDialog dialog = new RenameDialog(null, ActionLabels.getCreateGroupName(), "Enter the group name", "The selected item will be placed inside the new group.", "Group Name", "Create Group", this.textFactory);
        dialog.open(new CreateGroupTask(this, dialog, selection));
    }

    /**
     * execute and canRun get the selection as Object and cast it, so any other argument type fails
     * with ClassCastException.
     */
    @Override
    protected void execute(@NotNull Object obj) {
        createGroup((SelectionContext) obj);
    }

    @Override
    protected boolean canRun(@NotNull Object obj) {
        return isEnabledFor((SelectionContext) obj);
    }

    /**
     * Codes 1 and 2 name arguments 1 and 2; every other code, including those from isEnabledFor
     * and createGroup, reports argument 0.
     */
    private static void throwNotNullViolation(int i) {
        Object[] objArr=new Object[1];
        switch (i) {
            default:
                objArr[0] = "0";
                break;
            case 1:
                objArr[0] = "1";
                break;
            case 2:
                objArr[0] = "2";
                break;
        }
        String s = String.format("Argument %s for @NotNull parameter must not be null", objArr);
        throw new IllegalArgumentException(s);
    }
}
