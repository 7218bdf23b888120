package talvatra;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the new location the user chose for a working-copy root: a location that is another root
 * of the project already is refused; otherwise the working copy there is made usable again and
 * the new location handed on.
 */
public final class RelocateCallback {
    @NotNull
    private final RelocateAction action;
    @NotNull
    private final PathList roots;
    @NotNull
    private final Host host;
    @NotNull
    private final Consumer<Path> consumer;
    @NotNull
    private final String title;
    @NotNull
    private final ActionContext2 context;
    @NotNull
    private final Path oldPath;

    public RelocateCallback(@NotNull final RelocateAction action, @NotNull final PathList roots, @NotNull final Host host, @NotNull final Consumer consumer,
                            @NotNull final String title, @NotNull final ActionContext2 context, @NotNull final Path oldPath) {
        this.action = action;
        this.roots = roots;
        this.host = host;
        this.consumer = (Consumer<Path>) consumer;
        this.title = title;
        this.context = context;
        this.oldPath = oldPath;
    }

    public void relocate(@NotNull final Path newPath) {
        if (newPath.equals(oldPath)) {
            return;
        }

        if (action.containsPath(newPath, roots)) {
            Dialogs.showError(null, title, "The directory '" + newPath + "' already is a working copy root of this project.", null, false, context.getShell());
            return;
        }

        try {
            action.resetWorkingCopy(newPath, host);
        } catch (final RuntimeException e) {
            Dialogs.showError(null, title, "The directory '" + newPath + "' could not be used as working copy.", e.getMessage(), false, context.getShell());
            return;
        }

        consumer.accept(newPath);
    }
}
