package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The names of the modifier keys as shortcut hints show them on this platform.
 */
public final class KeyNames {
    private KeyNames() {
    }

    /** The name of the primary modifier (SWT.MOD1). */
    @NotNull
    public static String getPrimaryModifier() {
        return Platform.isMacOs() ? "Cmd" : "Ctrl";
    }

    /** The name of the secondary modifier (SWT.MOD2). */
    @NotNull
    public static String getSecondaryModifier() {
        return "Shift";
    }
}
