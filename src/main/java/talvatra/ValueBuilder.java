package talvatra;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the drop-down that offers the encodings of this Java runtime, and reads and writes its
 * value.
 */
final class ValueBuilder {
    @Nullable
    private LabelWidget combo;

    @NotNull
    public ComboControl addCombo(@NotNull final String label, @NotNull final Composite parent) {
        combo = new LabelWidget(label, parent);
        combo.setItems(new ArrayList<>(Charset.availableCharsets().keySet()));
        return combo;
    }

    /**
     * Selects the encoding; one the runtime does not list is added to the list first.
     */
    public void setValue(@Nullable final String value) {
        final LabelWidget widget = requireCombo();
        if (value == null) {
            return;
        }
        final List<String> values = widget.getValues();
        if (!values.contains(value)) {
            values.add(0, value);
            widget.setItems(values);
        }
        widget.setValue(value);
    }

    @Nullable
    public String getValue() {
        return requireCombo().getValue();
    }

    /**
     * Gives the drop-down's label a mnemonic distinct from the page's other widgets.
     */
    public void bind(@NotNull final Settings2 mnemonics) {
        requireCombo().applyState(mnemonics);
    }

    public void addChangeListener(@NotNull final EditorChangeListener listener) {
        requireCombo().addListener(listener);
    }

    @NotNull
    private LabelWidget requireCombo() {
        return Preconditions.checkNotNull(combo);
    }
}
