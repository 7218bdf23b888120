package talvatra;

import java.nio.file.Path;

/**
 * The "export" command of the shell: exports the repository contents of one versioned file or
 * directory into a directory the user chooses, without working copy metadata.
 */
public final class ExportCommand implements Command {
    public static void register(final CommandServer server) {
        server.registerCommand("export", new ExportCommand(), Strings.localize("Export"), "Main");
    }

    private ExportCommand() {
    }

    /**
     * Visible for exactly one path that is versioned and not ignored.
     */
    @Override
    public CommandVisibility getVisibility(final FileStateCache files) {
        final Path path = files.getSinglePath();
        if (path == null) {
            return CommandVisibility.HIDDEN;
        }
        final FileState state = files.getFileState(path);
        return state.isVersioned() && !state.isIgnored() ? CommandVisibility.ENABLED : CommandVisibility.HIDDEN;
    }

    @Override
    public void execute(final FileStateCache files, final CommandHub hub, final InitializationListener initialization, final Project2 project, final Logger2 log) {
        final Path path = files.getSinglePath();
        final SvnUrl url = path != null ? files.getEntry(path) : null;
        if (url == null) {
            return;
        }

        // The client is released before the dialog blocks.
        initialization.initialized();
        // The command's context has no shell of its own; the chooser finds one.
        final Path target = ApplicationContext.callInUi(() -> {
            final Path[] chosen = new Path[1];
            Dialogs.showChooser(null, "Select the directory to export '" + url.getUrl() + "' to.", hub.getDialogContext(), directory -> chosen[0] = (Path) directory);
            return chosen[0];
        });
        if (target == null) {
            return;
        }

        // The chosen directory exists, so the path goes below it under its own name.
        log.info("Export " + url + " to " + target);
        hub.runCommand(new ExportOperation(new WorkingCopyPair(url, url), null, target.resolve(path.getFileName()), Depth3.INFINITY, EolStyle.AS_IS, false), CommandJob.create("Export"));
    }
}
