/*
 * Action that removes the selected repository folders and files in one commit. isEnabledForItem
 * allows it for any file selection, or for a non-empty folder selection that does not include the
 * repository root. removeSelected first checks the head revision through checkHeadRevision. It
 * then turns the selection into EntryRef paths, builds a default "Removed …" message, and opens a
 * CommitMessageDialog that runs a BatchOperationTask over those paths.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.talvatra.Icons;
import org.jetbrains.annotations.NotNull;

public final class RemoveFromRepositoryAction extends HeadOnlyAction {
    final RepositoryBrowserModel owner;

    public RemoveFromRepositoryAction(
            @NotNull TreeRefresher Model,
            RepositoryBrowserModel owner) {
        super(Model);

        if (Model == null) {
            throwNullArgument(0);
        }

        this.owner = owner;

        // Placed after owner is assigned so the enablement check sees a fully built action.
        this.updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher Model) {
        if (Model == null) {
            throwNullArgument(1);
        }

        if (!super.isEnabledForItem(Model)) {
            return false;
        }

        // Any selected file enables the action immediately, so the root check below applies only
        // when no files are selected.
        List<NodeEntry> entries = Model.getFiles();
        if (entries.size() > 0) {
            return true;
        }

        List<SvnNode> nodes = Model.getItems();
        if (nodes.isEmpty()) {
            return false;
        }

        // A single root node disables the action. For example, selecting the root and one child
        // folder leaves it disabled.
        for (SvnNode node : nodes) {
            FileKey path = node.getPath();
            if (path.equals(FileKey.ROOT)) {
                return false;
            }
        }

        return true;
    }

    protected void removeSelected(@NotNull TreeRefresher Model) {
        if (Model == null) {
            throwNullArgument(2);
        }

        ActionContext2 context = owner.getPreferences();
        // Returning false from the head-revision check aborts before any dialog is shown.
        if (!checkHeadRevision(
                "Removing",
                this.owner,
                context)) {
            return;
        }

        // Folders are added before files, and this order carries into the default message and the
        // batch paths.
        List<EntryRef> operations = new ArrayList<EntryRef>();

        List<SvnNode> nodes = Model.getItems();
        for (SvnNode node : nodes) {
            operations.add(new EntryRef(node.getPath(),
                    false));
        }

        List<NodeEntry> entries = Model.getFiles();
        for (NodeEntry entry : entries) {
            operations.add(new EntryRef(
                    entry.getPath(),
                    false));
        }

        // An empty selection ends silently without opening a dialog.
        if (operations.isEmpty()) {
            return;
        }

        // Builds a comma-separated default message. For example, two paths give "Removed a, b",
        // using NodeFactory.toDisplayString for each path.
        StringBuilder sb = new StringBuilder();
        sb.append("Removed ");
        Iterator iterator = EntryRef.getPaths(operations).iterator();
        while (iterator.hasNext()) {
            sb.append(NodeFactory.toDisplayString((FileKey) iterator.next()));
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }

        CommitMessageDialog d = new CommitMessageDialog(
                BrowserStrings.getRemoveLabel(),
                BrowserStrings.getRemoveTitle(),
                "Remove from repository",
                "Enter the commit message for removing from the repository.",
                Icons.getRemoveIcon(),
                sb.toString(),
                this.owner.getContext().getStatusModel(),
                this.owner.getPreferences());
        // The batch task receives this action, the dialog and the paths. The removal happens only
        // if the dialog runs the task.
        d.open(new BatchOperationTask(
                this,
                d,
                EntryRef.getPaths(operations),
                context));
    }

    @Override
    protected void execute(Object model) {
        this.removeSelected((TreeRefresher) model);
    }

    @Override
    protected boolean isEnabled(Object model) {
        return this.isEnabledForItem((TreeRefresher) model);
    }

    /**
     * Always throws IllegalArgumentException naming argument "0", whatever index is passed.
     */
    private static void throwNullArgument(int argumentIndex) {
        Object[] args = new Object[1];

        String format = "Argument %s for @NotNull parameter must not be null";
        switch (argumentIndex) {
            default:
                args[0] = "0";
                break;
        }

        String message = String.format(format, args);

        RuntimeException exception;
        switch (argumentIndex) {
            default:
                exception = new IllegalArgumentException(message);
                break;
        }

        throw exception;
    }
}
