package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How much a property entry calls for the user's attention: a changed value most, a new property
 * less, a removed one least.
 */
public enum ChangePriority {
    HIGH,
    MEDIUM,
    LOW;

    /**
     * Null for an entry whose value is unchanged.
     */
    @Nullable
    public static ChangePriority of(@NotNull final PropertyDraft entry) {
        final String base = entry.getOldValue();
        final String working = entry.getStringValue();
        if (base == null) {
            return working != null ? MEDIUM : null;
        }
        if (working == null) {
            return LOW;
        }
        return base.equals(working) ? null : HIGH;
    }
}
