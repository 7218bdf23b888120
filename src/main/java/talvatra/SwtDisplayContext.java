package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The display settings as an SWT window uses them.
 */
public record SwtDisplayContext(@NotNull DisplayContext settings) {
}
