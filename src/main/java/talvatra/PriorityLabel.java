package talvatra;

import java.util.TreeMap;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status label whose text comes from several sources; the text set with the highest priority wins.
 */
final class PriorityLabel {
    private final Label label;
    private final TreeMap<Comparable, String> texts = new TreeMap<>();

    PriorityLabel(@NotNull final Label label) {
        this.label = label;
    }

    /**
     * Sets (or with null clears) the text of one priority and shows the highest priority's text.
     * Call on the UI thread.
     */
    @SuppressWarnings("unchecked")
    public void setText(@NotNull final Comparable priority, @Nullable final String text) {
        if (text == null) {
            texts.remove(priority);
        } else {
            texts.put(priority, text);
        }
        if (!label.isDisposed()) {
            label.setText(texts.isEmpty() ? "" : texts.lastEntry().getValue());
        }
    }
}
