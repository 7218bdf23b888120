package talvatra;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import com.miratra.talvatra.MainFrame;
import com.miratra.talvatra.ProjectView;
import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the local paths a command's notifications name, and afterwards tells the file monitor
 * and the shell integration that they changed.
 */
final class ChangedPathCollector extends NoOpNotifyListener {
    @Nullable
    private final ShellNotifier shellNotifier;
    @NotNull
    private final ChangeListener changeNotifier;
    private final Set paths = new LinkedHashSet();

    ChangedPathCollector(@Nullable ShellNotifier shellNotifier, @NotNull ChangeListener changeNotifier, ActionContext2 actionContext) {
        this.shellNotifier = shellNotifier;
        this.changeNotifier = changeNotifier;
    }

    @Override
    public void onNotify(ClientNotifyInformation info) {
        if (info.getPath() == null) {
            return;
        }
        synchronized (paths) {
            paths.add(PathNames.toPath(info.getPath()));
        }
    }

    /**
     * Hands the paths the command marked for a refresh itself, which no notification names (e.g.
     * the directory of a conflict Mark Resolved settled by removing its conflict files), to the
     * refresh of the project windows.
     */
    public void refreshMarked(@NotNull StatusCollector2 collector) {
        if (!collector.isEmpty() && changeNotifier instanceof MainFrame windows) {
            for (ComponentFrame frame : windows.getChildren()) {
                if (frame instanceof ProjectView view) {
                    view.getResultListener().onAdded(collector);
                }
            }
        }
    }

    /**
     * Reports the collected paths as changed, each once, and forgets them.
     */
    public void refreshChangedPaths() {
        final Set changed;
        synchronized (paths) {
            changed = new LinkedHashSet(paths);
            paths.clear();
        }
        final Set directories = new LinkedHashSet();
        for (Object item : changed) {
            final Path path = (Path) item;
            changeNotifier.onChange(() -> path);
            final Path directory = path.getParent() != null ? path.getParent() : path;
            directories.add(PathString.of(PathNames.toPathString(directory)));
        }
        if (shellNotifier != null) {
            shellNotifier.schedule(directories);
        }
    }
}
