package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The output tree of one command run below the output's invisible root. Its element is the run's
 * session; the records the run reports are collected in its source, which may be filled from any
 * thread, and shown below it when the tree is refreshed.
 */
public final class TreeModel extends TreeNode3 {
    @NotNull
    private final SinkSource kind;
    @NotNull
    private final NotificationNode source = NotificationNode.createRoot();
    @Nullable
    private String message;
    private boolean finished;
    private boolean success;

    public TreeModel(@NotNull CopyCallback session, @NotNull SinkSource kind) {
        super(session);
        this.kind = kind;
    }

    /**
     * Where the run's records and events are collected, grouped by stage.
     */
    @NotNull
    public NotificationNode getSource() {
        return source;
    }

    /**
     * The root of the tree this output belongs to; null while it is in no tree or after it was
     * taken out of it.
     */
    @Nullable
    public TreeNode3 getRoot() {
        TreeNode3 root = getParent();
        while (root != null && root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    /**
     * Shows the message as the run's current progress; a finished run keeps its final message.
     */
    public void setMessage(@NotNull String message) {
        if (finished) {
            return;
        }
        this.message = message;
        refresh();
    }

    /**
     * Ends the run with its final message.
     */
    public void finish(@Nullable String message, boolean success) {
        this.message = message;
        this.finished = true;
        this.success = success;
        refresh();
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Whether the run ended without failure; false while it runs.
     */
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return message != null ? kind.getName() + ": " + message : kind.getName();
    }
}
