package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The title a file chooser shows.
 */
record ChooserTitle(@NotNull String title) {
}
