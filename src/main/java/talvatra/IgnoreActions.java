package talvatra;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The un-ignore action: it takes the selected ignored items out of the svn:ignore property of their
 * directories. (Ignoring is {@link IgnoreAction}.)
 */
public final class IgnoreActions {
    private static final String IGNORE_PROPERTY = "svn:ignore";
    private static final Set IGNORED = SvnNodeKind.setOf(SvnNodeKind.IGNORED);

    private IgnoreActions() {
    }

    @NotNull
    public static AbstractProgressTask createUnignore(@NotNull final SelectionModel selection, @NotNull final Host host) {
        return new UnignoreAction(selection, host);
    }

    private static final class UnignoreAction extends AbstractRootedAction {
        UnignoreAction(@NotNull final SelectionModel selection, @NotNull final Host host) {
            super(selection, host);
            updateState();
        }

        @Override
        protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
            return items.containsAllKeys(IGNORED);
        }

        @Override
        protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
            final List nodes = items.getItems();
            SimpleCommandRunner.execute(rootProvider, (session, errorHandler, cancelToken) -> {
                final SvnOperations operations = session.createSession();
                for (final Object node : nodes) {
                    CancellationException.check(cancelToken);
                    final RepoPath2 path = ((FileNode2) node).getRepoPath();
                    final RepoPath2 directory = path.getParent(true);
                    final byte[] value = (byte[]) operations.getProperties(directory.toFilePath()).get(IGNORE_PROPERTY);
                    if (value == null) {
                        continue;
                    }
                    final List<String> patterns = new ArrayList<>();
                    for (final String line : new String(value, StandardCharsets.UTF_8).split("\r?\n")) {
                        if (!line.trim().isEmpty() && !line.trim().equals(path.getName())) {
                            patterns.add(line);
                        }
                    }
                    final byte[] newValue = patterns.isEmpty() ? null : (String.join("\n", patterns) + "\n").getBytes(StandardCharsets.UTF_8);
                    operations.setProperty(directory, IGNORE_PROPERTY, newValue, false);
                }
                return null;
            });
        }

        @Override
        protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
            // Only ignored items are accepted.
        }
    }
}
