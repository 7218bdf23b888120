package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives styled text: runs of text in the current style, line breaks and command links, as cells,
 * tool tips and notifications are filled with it.
 */
public interface Menu2 {

    /**
     * Adds text in the current style.
     */
    void append(@NotNull String text);

    /**
     * Adds text in the given style; the current style stays for the text after it.
     */
    void append(@NotNull String text, @NotNull TextStyle2 style);

    /**
     * Adds plain text in the current style.
     */
    default void addText(@NotNull final String text) {
        append(text);
    }

    /**
     * Replaces all text with the given one.
     */
    void setText(@NotNull String text);

    /**
     * Adds text in bold.
     */
    default void appendBold(@NotNull final String text) {
        setBold(true);
        append(text);
        setBold(false);
    }

    void setBold(boolean bold);

    void setItalic(boolean italic);

    /**
     * The style of the text added after this call.
     */
    void setStyle(@NotNull TextStyle2 style);

    @NotNull
    TextStyle2 getStyle();

    /**
     * Ends the current line the given number of times; two leave an empty line.
     */
    void addLineBreaks(int count);

    /**
     * Adds horizontal space, in characters.
     */
    void addSpacing(int count);

    /**
     * Adds a link; clicking it hands the command to whoever shows the text.
     */
    void addLink(@NotNull String text, @NotNull String command);

    /**
     * Whether the text is also shown as tool tip, for text too wide for its cell.
     */
    void setToolTip(boolean toolTip);
}
