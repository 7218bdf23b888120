package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the text of a menu item: its label, then, after a tab, the text of its keystroke, as SWT
 * shows accelerators.
 */
final class TextTemplate {
    @NotNull
    private String text = "";
    @Nullable
    private String tooltip;
    @NotNull
    private String key = "";

    /** The item's current text; its label part is used when no label is set. */
    void setText(@Nullable final String text) {
        this.text = text != null ? text : "";
    }

    /** The label, with mnemonics escaped. */
    void setTooltip(@Nullable final String tooltip) {
        this.tooltip = tooltip;
    }

    /** The keystroke's display text; empty for none. */
    void setKey(@Nullable final String key) {
        this.key = key != null ? key : "";
    }

    @NotNull
    String build() {
        final int tab = text.indexOf('\t');
        final String label = tooltip != null ? tooltip : tab >= 0 ? text.substring(0, tab) : text;
        return key.isEmpty() ? label : label + '\t' + key;
    }
}
