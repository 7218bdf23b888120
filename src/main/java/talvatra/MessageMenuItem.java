package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * History menu entry that inserts an earlier commit message into the message editor.
 */
final class MessageMenuItem extends AbstractProgressTask {

    private static final int MAX_LABEL_LENGTH = 80;

    private final String message;
    private final MessageEditor editor;

    MessageMenuItem(@NotNull String message, @NotNull MessageEditor editor) {
        super(toLabel(message));
        this.message = message;
        this.editor = editor;
    }

    @Override
    protected void execute() {
        CommitMessageHistoryPanel.insertText(message, editor);
    }

    /**
     * The first line of the message, shortened to fit a menu.
     */
    private static String toLabel(String message) {
        String label = message.strip();
        final int lineEnd = label.indexOf('\n');
        if (lineEnd >= 0) {
            label = label.substring(0, lineEnd).strip() + " \u2026";
        }
        if (label.length() > MAX_LABEL_LENGTH) {
            label = label.substring(0, MAX_LABEL_LENGTH) + "\u2026";
        }
        // A single ampersand would mark a mnemonic in the menu.
        return label.replace("&", "&&");
    }
}
