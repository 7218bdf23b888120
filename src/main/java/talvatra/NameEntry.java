package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the name registry holds for one action: its name, its category in the keymap, and its
 * keystroke with an optional alternative. The setters return this entry so they can be chained.
 */
public final class NameEntry {
    @NotNull
    final String name;
    @Nullable
    String category;
    @Nullable
    KeyBinding keyBinding;
    @Nullable
    KeyBinding alternateKeyBinding;

    NameEntry(@NotNull final String name) {
        this.name = name;
    }

    @NotNull
    public NameEntry setCategory(@Nullable final String category) {
        this.category = category;
        return this;
    }

    @NotNull
    public NameEntry setKeystroke(@Nullable final KeyBinding keyBinding) {
        return setKeystrokes(keyBinding, null);
    }

    @NotNull
    public NameEntry setKeystrokes(@Nullable final KeyBinding keyBinding, @Nullable final KeyBinding alternateKeyBinding) {
        this.keyBinding = keyBinding;
        this.alternateKeyBinding = alternateKeyBinding;
        return this;
    }

    /** Sets the keystroke from SWT modifier mask and key code. */
    @NotNull
    public NameEntry setShortcut(final int modifiers, final int keyCode) {
        return setKeystroke(KeyBinding.of(modifiers, keyCode));
    }

    /** Sets the keystroke and its alternative from SWT modifier masks and key codes. */
    @NotNull
    public NameEntry setShortcuts(final int modifiers, final int keyCode, final int alternateModifiers, final int alternateKeyCode) {
        return setKeystrokes(KeyBinding.of(modifiers, keyCode), KeyBinding.of(alternateModifiers, alternateKeyCode));
    }
}
