package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
     * Hidden for an empty selection or when any path has no local change.
     */
    @Override
    public CommandVisibility getVisibility(final FileStateCache files) {
        if (files.getPaths().isEmpty()) {
            return CommandVisibility.HIDDEN;
        }
        for (final Path path : (List<Path>) files.getPaths()) {
            if (!files.getFileState(path).hasLocalStatus()) {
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
            dialog.open();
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
                session.createSession(context.startOperation(errorHandler, cancelToken)).revert(paths, Depth3.INFINITY);
                return null;
            }
        }, CommandJob.create(action));
    }
}
