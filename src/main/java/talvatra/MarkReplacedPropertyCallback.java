package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the user confirms marking the selected node as replaced.
 */
final class MarkReplacedPropertyCallback implements Runnable {
    @NotNull
    private final MarkReplacedAction action;
    @NotNull
    private final DirectoryNode node;

    MarkReplacedPropertyCallback(@NotNull final MarkReplacedAction action, @NotNull final DirectoryNode node) {
        this.action = action;
        this.node = node;
    }

    @Override
    public void run() {
        action.markReplaced(Collections.singletonList(node));
    }
}
