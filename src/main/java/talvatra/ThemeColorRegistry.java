/*
 * Stores theme colors by string key for one display, and registers itself with ThemeRegistry on
 * creation so widgets on that display can find it. Each key is added once, either as a system
 * color or computed from a ColorMath. registerDefaults fills in the selection colors for the
 * current platform plus the tree foreground. Lookups can try a suffixed key before the plain key.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeColorRegistry implements ThemeColors {
    private final Map colors;
    private final Display display;

    @NotNull
    public static String key(@NotNull String base, @NotNull String suffix) {
        if (base == null) {
            throwNullArgument(0);
        }

        if (suffix == null) {
            throwNullArgument(1);
        }

        // For example, base "selection" with suffix "focused" gives "selection#focused".
        String combined = base + "#" + suffix;
        if (combined == null) {
            throwNullArgument(2);
        }

        return combined;
    }

    public ThemeColorRegistry(@NotNull Display display) {
        if (display == null) {
            throwNullArgument(4);
        }

        this.colors = new HashMap();
        this.display = display;
        ThemeRegistry.register(display, this);
    }

    @Override
    @Nullable
    public Color getColor(String key) {
        return (Color)this.colors.get(key);
    }

    @Override
    @Nullable
    public Color getColorWithFallback(String key, @Nullable String suffix, @Nullable Color fallback) {
        // Tries the suffixed key first, then the plain key, then the given fallback: with key "k"
        // and suffix "x" it reads "k#x", then "k".
        if (suffix != null) {
            Color color = (Color)this.colors.get(key(key, suffix));
            if (color != null) {
                return color;
            }
        }

        Color color = (Color)this.colors.get(key);
        return color != null ? color : fallback;
    }

    public void putSystemColor(@NotNull String key, int color) {
        if (key == null) {
            throwNullArgument(5);
        }

        // Each key may be stored only once. Preconditions.check receives whether the key is still
        // absent, so calling registerDefaults twice runs into this check.
        Preconditions.check(!this.colors.containsKey(key));
        this.colors.put(key, this.display.getSystemColor(color));
    }

    public void putColor(@NotNull String key, @NotNull ColorMath color) {
        if (key == null) {
            throwNullArgument(6);
        }

        if (color == null) {
            throwNullArgument(7);
        }

        Preconditions.check(!this.colors.containsKey(key));
        Color c = color.toColor();
        this.colors.put(key, c);
    }

    public void registerDefaults() {
        if (Platform.isMacOs()) {
            this.putColor(AntialiasUtil.selectionBackgroundKey(true), AntialiasUtil.colorMath(this.display, true));
            this.putColor(AntialiasUtil.selectionBackgroundKey(false), AntialiasUtil.colorMath(this.display, false));
            this.putSystemColor(AntialiasUtil.selectionForegroundKey(true), SWT.COLOR_LIST_FOREGROUND);
            this.putSystemColor(AntialiasUtil.selectionForegroundKey(false), SWT.COLOR_LIST_FOREGROUND);
        } else if (Platform.isWindows()) {
            // On Windows only the true variant of the selection foreground is stored, so getColor
            // returns null for the false variant's key.
            this.putColor(AntialiasUtil.selectionBackgroundKey(true), AntialiasUtil.colorMath(this.display, true));
            this.putColor(AntialiasUtil.selectionBackgroundKey(false), AntialiasUtil.colorMath(this.display, false));
            this.putSystemColor(AntialiasUtil.selectionForegroundKey(true), SWT.COLOR_LIST_FOREGROUND);
        } else {
            this.putColor(AntialiasUtil.selectionBackgroundKey(true), AntialiasUtil.colorMath(this.display, true));
            this.putColor(AntialiasUtil.selectionBackgroundKey(false), AntialiasUtil.colorMath(this.display, false));
            this.putSystemColor(AntialiasUtil.selectionForegroundKey(true), SWT.COLOR_LIST_FOREGROUND);
            this.putSystemColor(AntialiasUtil.selectionForegroundKey(false), SWT.COLOR_LIST_FOREGROUND);
        }

        // This key is stored on every platform.
        this.putSystemColor("tree.foreground", SWT.COLOR_LIST_FOREGROUND);
    }

    private static void throwNullArgument(int arg) {
        String message;
        switch (arg) {
            // Index 2 reports a null return value with IllegalStateException; every other index
            // reports a null argument with IllegalArgumentException.
            case 2:
                message = "@NotNull method must not return null";
                break;
            default:
                message = "Argument %s for @NotNull parameter must not be null";
        }

        int argCount;
        switch (arg) {
            case 2:
                argCount = 0;
                break;
            default:
                argCount = 1;
        }

        Object[] args = new Object[argCount];
        switch (arg) {
            case 1:
            case 7:
                // Indexes 1 and 7 name argument 1 and fall through to the break; all other
                // argument indexes name argument 0.
                args[0] = "1";
            case 2:
                break;
            default:
                args[0] = "0";
        }

        String text = String.format(message, args);
        RuntimeException exception;
        switch (arg) {
            case 2:
                exception = new IllegalStateException(text);
                break;
            default:
                exception = new IllegalArgumentException(text);
        }

        throw exception;
    }
}
