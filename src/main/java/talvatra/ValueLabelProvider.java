package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers values in a labelled drop-down, each shown by the text formatValue gives it.
 */
abstract class ValueLabelProvider {
    private final LabelWidget widget;
    private final List<Object> values = new ArrayList<>();

    protected ValueLabelProvider(@NotNull final LabelWidget widget) {
        this.widget = widget;
    }

    @NotNull
    protected abstract String formatValue(@NotNull Object value);

    @NotNull
    public LabelWidget getControl() {
        return widget;
    }

    /**
     * Offers the values; the first one is selected.
     */
    public void setItems(@NotNull final List items) {
        values.clear();
        values.addAll(items);
        final List<String> texts = new ArrayList<>(values.size());
        for (final Object value : values) {
            texts.add(formatValue(value));
        }
        widget.setItems(texts);
        if (!values.isEmpty()) {
            widget.select(0);
        }
    }

    @Nullable
    public Object getSelectedValue() {
        final int index = widget.getSelectionIndex();
        return index >= 0 ? values.get(index) : null;
    }

    /**
     * The listener is told whenever the user selects a value.
     */
    public void addSelectionListener(@NotNull final EditorChangeListener listener) {
        widget.addListener(listener);
    }
}
