package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The "revert" command of the shell: after a confirmation it throws away the local changes of the
 * selected paths, below directories too.
 */
public final class RevertCommand implements Command {
    public static void register(final CommandServer server) {
        server.registerCommand("revert", new RevertCommand(), Strings.localize("Revert"), "Revert");
    }

    private RevertCommand() {
    }

    /**
     * The revert action of a project window: after a confirmation it throws away the local changes
     * of the selected items, below directories too.
     */
    @NotNull
    public static AbstractProgressTask create(@NotNull final SelectionModel selection, @NotNull final com.miratra.talvatra.ProjectView projectView,
                                              final ProjectModel projectModel, final DialogFactory dialogFactory, final ActionContext actionContext,
                                              final ProgressHandler progress, final AppContext appContext, final MessageHistory messageHistory,
                                              final RepositoryCache repositoryCache) {
        return new RevertAction(selection, projectView.getHost());
    }

    private static final class RevertAction extends AbstractRootedAction {
        private static final Set REVERTABLE = SvnNodeKind.setOf(SvnNodeKind.MODIFIED, SvnNodeKind.PROPERTIES_MODIFIED,
                SvnNodeKind.ADDED, SvnNodeKind.ADDED_COPIED, SvnNodeKind.ADDED_MOVED, SvnNodeKind.COPIED, SvnNodeKind.MOVED,
                SvnNodeKind.HISTORY_SCHEDULED, SvnNodeKind.HISTORY_SCHEDULED_MODIFIED,
                SvnNodeKind.REMOVED, SvnNodeKind.REPLACED, SvnNodeKind.REPLACED_COPIED, SvnNodeKind.REPLACED_MOVED,
                SvnNodeKind.MERGED, SvnNodeKind.MISSING, SvnNodeKind.CONFLICT);

        RevertAction(@NotNull final SelectionModel selection, @NotNull final Host host) {
            super(selection, host);
            updateState();
        }

        @Override
        protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
            return items.containsAllKeys(REVERTABLE) || roots.containsAllOf(SvnNodeKind.VERSIONED_KINDS);
        }

        @Override
        protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
            revert(items.getItems());
        }

        private void revert(@NotNull final Collection nodes) {
            final String action = Strings.localize("Revert");
            if (!Dialogs.confirm(null, action, "Do you really want to revert the selected items?",
                    "All local changes of the selected items will be lost.", null, true, rootProvider.getActionContext())) {
                return;
            }
            final List paths = new ArrayList();
            for (final Object node : nodes) {
                paths.add(((FileNode) node).getRepoPath().toFilePath());
            }
            CommandPerformer.execute(rootProvider, (session, context, progress, errorHandler, cancelToken) -> {
                revertPaths(session.createSession(context.startOperation(errorHandler, cancelToken)), paths);
                return null;
            }, CommandJob.create(action));
        }

        @Override
        protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
            revert(roots.getItems());
        }
    }

    /**
     * Hidden for an empty selection or when any path is neither a versioned directory nor a changed
     * file (Subversion skips an unversioned or ignored directory).
     */
    @Override
    public CommandVisibility getVisibility(final FileStateCache files) {
        if (files.getPaths().isEmpty()) {
            return CommandVisibility.HIDDEN;
        }
        for (final Path path : (List<Path>) files.getPaths()) {
            final FileState state = files.getFileState(path);
            if (!(state.hasLocalStatus() && state.isVersioned()) && !state.isInAnySet(null, CollectionUtils.with(CollectionUtils.COMMITTABLE, CollectionUtils.MISSING))) {
                return CommandVisibility.HIDDEN;
            }
        }
        return CommandVisibility.ENABLED;
    }

    @Override
    public void execute(final FileStateCache files, final CommandHub hub, final InitializationListener initialization, final Project2 project, final Logger2 log) {
        final String action = Strings.localize("Revert");
        final boolean confirmed = hub.confirm(context -> {
            final CheckboxDialog dialog = new CheckboxDialog(null, action, "Do you really want to revert the selected items?",
                    "All local changes of the selected items will be lost.", action, true, context);
            dialog.initialize();
            return dialog;
        });
        if (!confirmed) {
            return;
        }

        final List paths = new ArrayList(files.getPaths());
        hub.runCommand(new CommandExecutor() {
            @Override
            public TaskResult perform(final SvnSession session, final ActionContext context, final ActionProgress progress, final ErrorHandler errorHandler,
                                      final CancelToken cancelToken) {
                log.info("Revert " + paths);
                revertPaths(session.createSession(context.startOperation(errorHandler, cancelToken)), paths);
                return null;
            }
        }, CommandJob.create(action));
    }

    /**
     * Reverts directories with everything below them and files on their own: Subversion refuses a
     * recursive revert of a file below a directory copied with history.
     */
    private static void revertPaths(@NotNull final SvnOperations operations, @NotNull final List paths) {
        final List files = new ArrayList();
        final List directories = new ArrayList();
        for (final Path path : (List<Path>) paths) {
            (Files.isRegularFile(path) ? files : directories).add(path);
        }
        if (!files.isEmpty()) {
            operations.revert(files, Depth3.EMPTY);
        }
        if (!directories.isEmpty()) {
            operations.revert(directories, Depth3.INFINITY);
        }
    }
}
