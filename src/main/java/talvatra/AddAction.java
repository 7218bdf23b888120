package talvatra;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Schedules the selected unversioned files and directories for addition to version control.
 */
public final class AddAction extends AbstractRootedAction {
    private static final Set ADDABLE = SvnNodeKind.setOf(SvnNodeKind.UNVERSIONED);

    @NotNull
    public static AddAction create(@NotNull final SelectionModel selection, @NotNull final Host host) {
        return new AddAction(selection, host);
    }

    private AddAction(@NotNull final SelectionModel selection, @NotNull final Host host) {
        super(selection, host);
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.containsAllKeys(ADDABLE) || roots.containsAllOf(ADDABLE);
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        add(items.getItems());
    }

    private void add(@NotNull final Collection nodes) {
        SimpleCommandRunner.execute(rootProvider, (session, errorHandler, cancelToken) -> {
            final SvnOperations operations = session.createSession();
            for (final Object node : nodes) {
                CancellationException.check(cancelToken);
                operations.add(((FileNode) node).getRepoPath(), Depth3.INFINITY, false, false, true);
            }
            return null;
        });
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        add(roots.getItems());
    }
}
