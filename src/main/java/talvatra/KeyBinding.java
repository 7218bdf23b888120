package talvatra;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A key with its modifiers (SWT modifier and key codes), as bound to an action.
 */
public final class KeyBinding {
    private final int modifiers;
    private final int keyCode;

    private KeyBinding(int modifiers, int keyCode) {
        this.modifiers = modifiers;
        this.keyCode = keyCode;
    }

    @NotNull
    public static KeyBinding of(int modifiers, int keyCode) {
        return new KeyBinding(modifiers, keyCode);
    }

    /**
     * The binding stored under the key, as written by write; null if none is stored or it is
     * unreadable.
     */
    @Nullable
    public static KeyBinding read(@NotNull String key, @NotNull SettingsStore store) {
        final String value = store.getString(key, null);
        if (value == null) {
            return null;
        }
        final int separator = value.indexOf(',');
        if (separator < 0) {
            return null;
        }
        try {
            return of(Integer.parseInt(value.substring(0, separator).trim()), Integer.parseInt(value.substring(separator + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Stores the binding under the key as "modifiers,keyCode"; null removes it.
     */
    public static void write(@NotNull String key, @Nullable KeyBinding binding, @NotNull SettingsStore store) {
        if (binding == null) {
            store.remove(key);
        }
        else {
            store.setString(key, binding.modifiers + "," + binding.keyCode);
        }
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * The binding as shown in menus, e.g. "Ctrl+Shift+C".
     */
    @NotNull
    public String getDisplayText() {
        final StringBuilder text = new StringBuilder();
        if ((modifiers & SWT.MOD1) != 0) {
            text.append(Platform.isMacOs() ? "Cmd+" : "Ctrl+");
        }
        if ((modifiers & SWT.MOD4) != 0 && Platform.isMacOs()) {
            text.append("Ctrl+");
        }
        if ((modifiers & SWT.ALT) != 0) {
            text.append(Platform.isMacOs() ? "Option+" : "Alt+");
        }
        if ((modifiers & SWT.SHIFT) != 0) {
            text.append("Shift+");
        }
        text.append(keyName());
        return text.toString();
    }

    @NotNull
    private String keyName() {
        if (keyCode >= SWT.F1 && keyCode <= SWT.F15) {
            return "F" + (keyCode - SWT.F1 + 1);
        }
        switch (keyCode) {
            case SWT.CR:
                return "Enter";
            case SWT.DEL:
                return "Del";
            case SWT.BS:
                return "Backspace";
            case SWT.ESC:
                return "Esc";
            case SWT.TAB:
                return "Tab";
            case ' ':
                return "Space";
            case SWT.INSERT:
                return "Insert";
            case SWT.HOME:
                return "Home";
            case SWT.END:
                return "End";
            case SWT.PAGE_UP:
                return "Page Up";
            case SWT.PAGE_DOWN:
                return "Page Down";
            case SWT.ARROW_UP:
                return "Up";
            case SWT.ARROW_DOWN:
                return "Down";
            case SWT.ARROW_LEFT:
                return "Left";
            case SWT.ARROW_RIGHT:
                return "Right";
            default:
                return String.valueOf(Character.toUpperCase((char)keyCode));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyBinding)) {
            return false;
        }
        final KeyBinding other = (KeyBinding)obj;
        return modifiers == other.modifiers && keyCode == other.keyCode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(modifiers, keyCode);
    }

    @Override
    public String toString() {
        return getDisplayText();
    }
}
