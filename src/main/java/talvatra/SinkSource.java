package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of command as its output shows it: its name, and the stage of the output each change
 * record and event of the command goes to.
 */
public interface SinkSource {

    @NotNull
    String getName();

    /**
     * Adds the change record to its stage of the output.
     */
    void advance(@NotNull LogView stages, @NotNull ChangeRecord record);

    /**
     * Adds the event, e.g. a warning, to its stage of the output.
     */
    void advanceWithResult(@NotNull LogView stages, @NotNull ChangeKind2 kind, ReposLocation location, String message, @NotNull Severity severity);
}
