package talvatra;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reverts the selected properties of a property list to their base values: added properties are
 * dropped, changed and removed ones get their base value back.
 */
final class PropertyChangeFilter extends AbstractProgressTask {
    @NotNull
    private final ListPanel panel;

    PropertyChangeFilter(@NotNull final ListPanel panel) {
        super("Revert");
        this.panel = panel;
        panel.getSelectionModel().addListener(this::updateState);
    }

    @Override
    protected boolean computeEnabled() {
        for (final Object item : panel.getSelectionModel().getItems()) {
            final PropertyDraft entry = (PropertyDraft) item;
            if (!Objects.equals(entry.getOldValue(), entry.getStringValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void execute() {
        final Set added = new HashSet();
        for (final Object item : panel.getSelectionModel().getItems()) {
            final PropertyDraft entry = (PropertyDraft) item;
            if (entry.getOldValue() == null) {
                added.add(entry);
            } else {
                entry.setValue(entry.getOldBinaryValue(), entry.isOldBinary());
            }
        }
        final RealmSet values = ((ValueSource) panel.getSource()).getValues();
        // removeAll notifies the listeners itself; reverted values need an explicit notification.
        if (added.isEmpty()) {
            values.notifyChanged();
        } else {
            values.removeAll(added);
        }
    }
}
