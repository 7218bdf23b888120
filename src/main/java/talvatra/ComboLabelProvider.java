package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo box of objects, each shown by the label the subclass gives it.
 */
public abstract class ComboLabelProvider {

    @NotNull
    private final LabelWidget widget;
    private final List<Object> items = new ArrayList<>();

    protected ComboLabelProvider(@NotNull LabelWidget widget) {
        this.widget = widget;
    }

    @NotNull
    protected abstract String getLabel(@NotNull Object item);

    /**
     * Shows the items; the selection is cleared.
     */
    public void setItems(@NotNull List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        final List<String> labels = new ArrayList<>(items.size());
        for (Object item : items) {
            labels.add(getLabel(item));
        }
        widget.setItems(labels);
    }

    /**
     * The selected item, or null when none is selected.
     */
    @Nullable
    public Object getSelection() {
        final int index = widget.getSelectionIndex();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Selects the item; an unknown item clears the selection.
     */
    public void select(@Nullable Object item) {
        widget.select(items.indexOf(item));
    }

    @NotNull
    public LabelWidget getEditor() {
        return widget;
    }

    @NotNull
    public Control getControl() {
        return widget.getControl();
    }
}
