package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the output of a running command: records are added under it, grouped into child
 * nodes by stage.
 */
public interface LogView {
    /**
     * The child node of the stage, created on first use.
     */
    @NotNull
    LogView getChild(@NotNull CategoryKey stage);

    void add(@NotNull ChangeRecord record, @NotNull String message);
}
