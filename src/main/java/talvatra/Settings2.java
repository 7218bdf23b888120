package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the buttons, labels and menu items of one dialog or menu distinct mnemonics: texts that
 * have one keep it, the others get the first free letter, preferably one that starts a word.
 */
public final class Settings2 {

    private final List<Object> widgets = new ArrayList<>();
    private final List<Object> tracked = new ArrayList<>();

    private Settings2() {
    }

    @NotNull
    public static Settings2 create() {
        return new Settings2();
    }

    /**
     * Lets the button get a mnemonic.
     */
    @NotNull
    public Settings2 add(@NotNull final Button button) {
        widgets.add(button);
        return this;
    }

    /**
     * Lets the label get a mnemonic.
     */
    @NotNull
    public Settings2 add(@NotNull final Label label) {
        widgets.add(label);
        return this;
    }

    /**
     * Lets the menu item get a mnemonic.
     */
    @NotNull
    public Settings2 add(@NotNull final Item item) {
        widgets.add(item);
        return this;
    }

    /**
     * Keeps the mnemonic of the button from being given to another widget, but gives it none.
     */
    public void track(@NotNull final Button button) {
        tracked.add(button);
    }

    /**
     * Gives mnemonics to the widgets added since the last call.
     */
    public void apply() {
        final Set<Character> used = new HashSet<>();
        for (final Object widget : tracked) {
            reserve(getText(widget), used);
        }
        for (final Object widget : widgets) {
            reserve(getText(widget), used);
        }
        for (final Object widget : widgets) {
            final String text = getText(widget);
            if (text != null && findMnemonic(text) < 0) {
                final int index = chooseMnemonic(text, used);
                if (index >= 0) {
                    used.add(Character.toLowerCase(text.charAt(index)));
                    setText(widget, text.substring(0, index) + '&' + text.substring(index));
                }
            }
        }
        widgets.clear();
    }

    private static void reserve(@Nullable final String text, @NotNull final Set<Character> used) {
        if (text != null) {
            final int index = findMnemonic(text);
            if (index >= 0) {
                used.add(Character.toLowerCase(text.charAt(index)));
            }
        }
    }

    /**
     * The index of the character after a single '&amp;', -1 if there is none.
     */
    private static int findMnemonic(@NotNull final String text) {
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) == '&') {
                if (text.charAt(i + 1) != '&') {
                    return i + 1;
                }
                i++;
            }
        }
        return -1;
    }

    private static int chooseMnemonic(@NotNull final String text, @NotNull final Set<Character> used) {
        for (int i = 0; i < text.length(); i++) {
            if ((i == 0 || text.charAt(i - 1) == ' ') && isFree(text.charAt(i), used)) {
                return i;
            }
        }
        for (int i = 0; i < text.length(); i++) {
            if (isFree(text.charAt(i), used)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isFree(final char c, @NotNull final Set<Character> used) {
        return Character.isLetterOrDigit(c) && !used.contains(Character.toLowerCase(c)) && String.valueOf(c).toLowerCase(Locale.ROOT).length() == 1;
    }

    @Nullable
    private static String getText(@NotNull final Object widget) {
        if (widget instanceof Button button) {
            return button.isDisposed() ? null : button.getText();
        }
        if (widget instanceof Label label) {
            return label.isDisposed() ? null : label.getText();
        }
        final Item item = (Item) widget;
        return item.isDisposed() ? null : item.getText();
    }

    private static void setText(@NotNull final Object widget, @NotNull final String text) {
        if (widget instanceof Button button) {
            button.setText(text);
        } else if (widget instanceof Label label) {
            label.setText(text);
        } else {
            ((Item) widget).setText(text);
        }
    }
}
