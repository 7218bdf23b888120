package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status bar field that shows a message, optionally followed by a busy text, on a coloured
 * background. Call on the UI thread.
 */
final class MessageArea {
    private final Label label;
    private String message;
    private String busyText;

    MessageArea(@NotNull final Label label) {
        this.label = label;
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    public void setMessage(@Nullable final String message) {
        this.message = message;
        update();
    }

    public void setBusyText(@Nullable final String busyText) {
        this.busyText = busyText;
        update();
    }

    public void setBackground(@NotNull final Color color) {
        if (!label.isDisposed()) {
            label.setBackground(color);
        }
    }

    private void update() {
        if (label.isDisposed()) {
            return;
        }
        final StringBuilder text = new StringBuilder();
        if (message != null) {
            text.append(message);
        }
        if (busyText != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(busyText);
        }
        label.setText(text.toString());
    }
}
