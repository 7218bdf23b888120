package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.util.io.ProcessRunner;
import com.sun.jna.platform.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Moves files to the desktop's trash: on Linux through "gio trash", elsewhere through the native
 * shell API.
 */
final class TrashSupport {

    private static final String GIO = "gio";

    private TrashSupport() {
    }

    static boolean supportsTrash() {
        if (Platform.isLinux()) {
            return findOnPath(GIO);
        }
        return FileUtils.getInstance().hasTrash();
    }

    /**
     * All files are moved in one go; the executor reads the output of an external command.
     */
    static void moveToTrash(@NotNull final File[] files, @NotNull final Executor executor) throws IOException {
        if (files.length == 0) {
            return;
        }

        if (Platform.isLinux()) {
            final List<String> command = new ArrayList<>();
            command.add(GIO);
            command.add("trash");
            command.add("--");
            for (final File file : files) {
                command.add(file.getAbsolutePath());
            }
            new ProcessRunner(command, executor).execute();
        } else {
            FileUtils.getInstance().moveToTrash(files);
        }
    }

    private static boolean findOnPath(@NotNull final String program) {
        final String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }

        for (final String directory : path.split(File.pathSeparator)) {
            if (!directory.isEmpty() && Files.isExecutable(Path.of(directory, program))) {
                return true;
            }
        }
        return false;
    }
}
