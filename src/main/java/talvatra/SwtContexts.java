package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the SWT side of display settings.
 */
final class SwtContexts {
    private SwtContexts() {
    }

    @NotNull
    static SwtDisplayContext create(@NotNull DisplayContext settings) {
        return new SwtDisplayContext(settings);
    }
}
