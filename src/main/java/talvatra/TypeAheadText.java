package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text of a type-ahead search: the characters typed in quick succession, without Ctrl (Command)
 * or Alt.
 */
final class TypeAheadText {
    /**
     * A pause longer than this, in milliseconds, starts a new text.
     */
    private static final int RESET_DELAY = 1000;

    private final StringBuilder typed = new StringBuilder();
    private long lastKeyTime;

    /**
     * Adds the character of the key event; the text typed so far, or null when the key types none.
     */
    @Nullable
    String add(@NotNull final Event event) {
        if (event.character < ' ' || (event.stateMask & (SWT.MOD1 | SWT.ALT)) != 0) {
            return null;
        }
        final long time = event.time & 0xFFFFFFFFL;
        if (time - lastKeyTime > RESET_DELAY) {
            typed.setLength(0);
        }
        lastKeyTime = time;
        typed.append(event.character);
        return typed.toString();
    }
}
