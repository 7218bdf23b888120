package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Texts shown to the user: the program has them in English only, so localizing leaves them as
 * they are; plus common labels and the marks added to or removed from texts.
 */
public final class Strings {

    /**
     * Ends a label whose action asks for more before it runs, e.g. "Open...".
     */
    public static final String TRAILING_MARK = "...";

    private Strings() {
    }

    /**
     * The text in the user's language.
     */
    @NotNull
    public static String localize(@NotNull final String text) {
        return text;
    }

    /**
     * The text ending in {@link #TRAILING_MARK}, e.g. for a progress text or a shortened text.
     */
    @NotNull
    public static String withEllipsis(@NotNull final String text) {
        return text.endsWith(TRAILING_MARK) ? text : localize(text) + TRAILING_MARK;
    }

    /**
     * The text without mnemonic markers: "&amp;&amp;" becomes "&amp;", a single "&amp;" goes.
     */
    @NotNull
    public static String stripMnemonics(@NotNull final String text) {
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '&') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '&') {
                    result.append('&');
                    i++;
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * The text with its first letter in upper case.
     */
    @NotNull
    public static String capitalize(@NotNull final String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    @NotNull
    public static String cancelLabel() {
        return localize("Cancel");
    }

    @NotNull
    public static String closeLabel() {
        return localize("Close");
    }

    @NotNull
    public static String getDeleteLabel() {
        return localize("Delete");
    }

    @NotNull
    public static String moveUpLabel() {
        return localize("Move Up");
    }

    @NotNull
    public static String moveDownLabel() {
        return localize("Move Down");
    }

    /**
     * The label of the button that adds what a dialog was filled in with.
     */
    @NotNull
    public static String addText() {
        return localize("Add");
    }

    /**
     * The label of the button that stores what was edited in a dialog.
     */
    @NotNull
    public static String editText() {
        return localize("OK");
    }

    /**
     * The name of the file filter that lets all files pass.
     */
    @NotNull
    public static String allFiles() {
        return localize("All Files");
    }

    /**
     * The label of the file type filter of a file chooser.
     */
    @NotNull
    public static String getFilterLabel() {
        return localize("File type");
    }

    @NotNull
    public static String getInvalidValueMessage(@NotNull final String fieldLabel) {
        return localize("Please enter a valid value for '" + stripMnemonics(fieldLabel) + "'.");
    }
}
