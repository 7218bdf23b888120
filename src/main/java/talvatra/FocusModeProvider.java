package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a diff view where its focus goes; asked each time the view gets the focus.
 */
@FunctionalInterface
public interface FocusModeProvider {
    @NotNull
    FocusMode getFocusMode();
}
