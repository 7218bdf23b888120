package talvatra;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sets svn:eol-style to native on the selected versioned files, so that they get the platform's line
 * endings on checkout.
 */
public final class EolStyleAction extends AbstractRootedAction {
    private static final byte[] NATIVE = "native".getBytes(StandardCharsets.UTF_8);

    public EolStyleAction(@NotNull final SelectionModel selection, @NotNull final Host host) {
        super(selection, host);
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.containsAllKeys(SvnNodeKind.VERSIONED_KINDS);
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final List nodes = items.getItems();
        SimpleCommandRunner.execute(rootProvider, (session, errorHandler, cancelToken) -> {
            final SvnOperations operations = session.createSession();
            for (final Object node : nodes) {
                CancellationException.check(cancelToken);
                operations.setProperty(((FileNode2) node).getRepoPath(), "svn:eol-style", NATIVE, false);
            }
            return null;
        });
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        // Only versioned files are accepted.
    }
}
