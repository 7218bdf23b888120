package talvatra;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command that processes its items one after the other, showing for each the progress message
 * with the item filled in for {0}.
 */
abstract class ItemCommand implements CommandBody {
    private final List<RepoPath2> items;
    private final String progressPattern;

    protected ItemCommand(@NotNull final List items, @NotNull final String progressPattern) {
        this.items = new ArrayList<>(items);
        this.progressPattern = progressPattern;
    }

    protected abstract void processItem(@NotNull RepoPath2 item, @NotNull SvnSession session);

    @Override
    @Nullable
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ErrorHandler handler, @NotNull final CancelToken credentials) {
        int done = 0;
        for (final RepoPath2 item : items) {
            handler.setText(MessageFormat.format(progressPattern, item.getName()));
            handler.setProgress(done++, items.size());
            processItem(item, session);
        }
        return null;
    }
}
