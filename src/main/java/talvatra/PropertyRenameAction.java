/*
 * Applies a rename or value edit to the selected property draft and then fixes up the list. A
 * renamed property that has a base value is split in two: a new draft under the old name keeps the
 * base value, and the edited draft loses its base value, so it stands as a new property.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class PropertyRenameAction extends ListEditBase {

    protected PropertyRenameAction(final ListPanel panel) {
        super(panel.getSelectionModel(), panel);
    }

    @Override
    protected void apply(@NotNull final CompareItem item) {
        if (item == null) {
            throwNullArgument(0);
        }

        final PropertyDraft md = (PropertyDraft) Preconditions.checkNotNull((PropertyDraft) item.getSelected());
        // The name is taken before the edit, so the callback can tell whether it changed. Renaming
        // "a" with a base value to "b" adds a draft "a" holding that base and clears the base of
        // "b".
        final String oldPath = md.getName();

        applyChange(item, () -> {
            final ValueSource ts = (ValueSource) getPanel().getSource();
            final RealmSet model = ts.getValues();
            if (!Objects.equals(oldPath, md.getName()) && md.getOldValue() != null) {
                final PropertyDraft renamedEntry = new PropertyDraft();
                renamedEntry.setName(oldPath);
                renamedEntry.setOldValue(md.getOldBinaryValue(), md.isOldBinary());

                md.setOldValue(null, false);
                model.add(renamedEntry);

            } else if (md.getOldValue() == null && md.getStringValue() == null) {
                model.remove(md);
            } else {
                // Nothing added or removed: the table shows the edited row anew.
                model.notifyChanged();
            }
        });
    }

    @Override
    protected void applyObject(@NotNull final Object item) {
        apply((CompareItem) item);
    }

    private static void throwNullArgument(final int index) {
        final String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
