package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Follows a growing tree while its content is produced: every 250 ms the newest visible row below
 * the started node is scrolled into view, or selected. Runs on the display thread.
 */
public final class TreeRunner {
    private static final int INTERVAL_MILLIS = 250;

    private final SelectableTree tree;
    private final boolean selectNewest;
    private final Runnable tick = this::follow;
    @Nullable
    private TreeNode3 node;
    @Nullable
    private TreeNode3 shown;

    /**
     * @param selectNewest whether the newest row is selected, not only scrolled into view
     */
    public TreeRunner(@NotNull final SelectableTree tree, final boolean selectNewest) {
        this.tree = tree;
        this.selectNewest = selectNewest;
    }

    /** Starts following the node's rows; null stops. */
    public void start(@Nullable final TreeNode3 node) {
        final boolean running = this.node != null;
        this.node = node;
        this.shown = null;
        if (tree.isDisposed()) {
            return;
        }
        if (node == null) {
            tree.getControl().getDisplay().timerExec(-1, tick);
        } else if (!running) {
            tree.getControl().getDisplay().timerExec(INTERVAL_MILLIS, tick);
        }
    }

    private void follow() {
        final TreeNode3 started = node;
        if (started == null || tree.isDisposed()) {
            return;
        }
        TreeNode3 newest = started;
        while (newest.getChildCount() > 0 && (newest == started || tree.isItemExpanded(newest))) {
            newest = newest.getChild(newest.getChildCount() - 1);
        }
        if (newest != started && newest != shown) {
            shown = newest;
            if (selectNewest) {
                tree.select(newest, true);
            } else {
                tree.reveal(newest);
            }
        }
        tree.getControl().getDisplay().timerExec(INTERVAL_MILLIS, tick);
    }
}
