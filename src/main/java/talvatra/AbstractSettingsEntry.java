/*
 * Base for objects backed by their own SettingsStore section. The store is fixed at construction,
 * a null store is rejected, and subclasses read and write through the protected field.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSettingsEntry {
    protected final SettingsStore settings;

    protected AbstractSettingsEntry(@NotNull SettingsStore settings) {
        if (settings == null) {
            throwNotNullViolation(0);
        }
        this.settings = settings;
    }

    private static void throwNotNullViolation(int i) {
        Object[] objArr = {"0"};
        String s = String.format("Argument %s for @NotNull parameter must not be null", objArr);
        throw new IllegalArgumentException(s);
    }
}
