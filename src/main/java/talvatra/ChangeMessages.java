package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Progress texts of the case-change commands.
 */
public final class ChangeMessages {
    private ChangeMessages() {
    }

    /** The progress text per path; {0} is the path. */
    @NotNull
    public static String messageFormat() {
        return Strings.localize("Undoing case change of {0}");
    }
}
