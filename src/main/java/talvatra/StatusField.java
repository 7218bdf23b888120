package talvatra;

import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text of a status bar that several sources set, each in its own slot: the non-empty text of
 * the highest slot shows, else the default text. Texts may be set from any thread.
 */
public class StatusField {
    @NotNull
    protected final CLabel label;
    @NotNull
    private final String defaultText;
    private final TreeMap texts = new TreeMap();

    public StatusField(@NotNull Composite parent, @NotNull String defaultText) {
        this.label = new CLabel(parent, SWT.NONE);
        this.defaultText = defaultText;
        StatusBar.styleLabel(label);
        label.setText(defaultText);
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    /**
     * Sets the slot's text; null or an empty text clears the slot.
     */
    public void setText(@NotNull Comparable slot, @Nullable String text) {
        synchronized (texts) {
            if (text == null || text.isEmpty()) {
                texts.remove(slot);
            }
            else {
                texts.put(slot, text);
            }
        }
        refresh();
    }

    /**
     * The text of the highest slot that has one, if any.
     */
    @Nullable
    protected final String getSlotText() {
        synchronized (texts) {
            return texts.isEmpty() ? null : (String) texts.lastEntry().getValue();
        }
    }

    /**
     * The text to show now.
     */
    @NotNull
    protected String getShownText() {
        final String slotText = getSlotText();
        return slotText != null ? slotText : defaultText;
    }

    /**
     * Shows the current state, on the UI thread.
     */
    protected final void refresh() {
        if (ApplicationContext.isSwtThread(Thread.currentThread())) {
            update();
        }
        else {
            ApplicationContext.runLater(this::update, label);
        }
    }

    protected void update() {
        if (!label.isDisposed()) {
            label.setText(getShownText());
        }
    }
}
