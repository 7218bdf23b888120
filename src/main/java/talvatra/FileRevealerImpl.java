package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.FileRevealer;

/**
 * Shows files in the platform's file viewer: Explorer, Finder, or the file manager that
 * xdg-open starts.
 */
public final class FileRevealerImpl implements FileRevealer {
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.fileRevealer");

    @Override
    public boolean canReveal() {
        return Platform.isWindows() || Platform.isMacOs() || isOnPath("xdg-open");
    }

    @Override
    @NotNull
    public String getViewerName() {
        if (Platform.isWindows()) {
            return "Explorer";
        }
        return Platform.isMacOs() ? "Finder" : "File Manager";
    }

    /**
     * Opens the directory, or the directory holding the file.
     */
    @Override
    public void reveal(@NotNull Path file) {
        final Path directory = Files.isDirectory(file) ? file : file.getParent();
        if (Platform.isWindows()) {
            launch("explorer.exe", directory.toString());
        } else if (Platform.isMacOs()) {
            launch("/usr/bin/open", directory.toString());
        } else {
            launch("xdg-open", directory.toString());
        }
    }

    /**
     * Opens the directory holding the file with the file selected, where the viewer can select.
     */
    @Override
    public void selectRevision(@NotNull Path file) {
        if (Platform.isWindows()) {
            launch("explorer.exe", "/select," + file);
        } else if (Platform.isMacOs()) {
            launch("/usr/bin/open", "-R", file.toString());
        } else {
            reveal(file.getParent() != null ? file.getParent() : file);
        }
    }

    private static void launch(@NotNull String... command) {
        try {
            new ProcessBuilder(command).start();
        } catch (IOException e) {
            log.error("Could not start " + String.join(" ", command) + ": " + e.getMessage());
        }
    }

    private static boolean isOnPath(@NotNull String program) {
        final String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String directory : path.split(java.io.File.pathSeparator)) {
            if (Files.isExecutable(Paths.get(directory, program))) {
                return true;
            }
        }
        return false;
    }
}
