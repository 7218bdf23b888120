package talvatra;

import com.miratra.util.io.FileRevealer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the single selected file or directory in the platform's file viewer (Explorer, Finder or a
 * file manager); it exists only where such a viewer can be opened.
 */
public final class OpenInFileManagerAction extends AbstractRootedAction {
    private final FileRevealer revealer;

    @Nullable
    public static OpenInFileManagerAction create(@NotNull final SelectionModel selection, @NotNull final FileRevealer revealer, @NotNull final Host host) {
        if (!revealer.canReveal()) {
            return null;
        }
        return new OpenInFileManagerAction(selection, revealer, host);
    }

    private OpenInFileManagerAction(@NotNull final SelectionModel selection, @NotNull final FileRevealer revealer, @NotNull final Host host) {
        super(selection, host);
        this.revealer = revealer;
        setName("Show in " + revealer.getViewerName());
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.single() != null;
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final FileNode2 node = items.single();
        if (node != null) {
            revealer.selectRevision(node.getRepoPath().toFilePath());
        }
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        // Only a single selected item is accepted.
    }
}
