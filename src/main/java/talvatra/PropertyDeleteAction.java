/*
 * Deletes the selected properties from the editing list. Drafts with no base value disappear,
 * while drafts that have one stay as rows with their working value cleared.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PropertyDeleteAction extends ListDeleteBase {

    protected PropertyDeleteAction(final ListPanel panel) {
        super(panel.getSelectionModel(), panel);
    }

    @Override
    protected void apply(@NotNull final CompareItem item) {
        if (item == null) {
            throwNullArgument(0);
        }

        // save selection
        final int index = getSelectionModel().getIndex();

        final Set itemsToRemove = new HashSet();
        final Set properties = item.getItems();
        for (final Object property : properties) {
            final PropertyDraft md = (PropertyDraft) property;

            // entries without a base value are removed, others get their working value reset
            if (md.getOldValue() == null) {
                itemsToRemove.add(md);
            } else {
                md.setValue(null, false);
            }
        }

        final ValueSource ts = (ValueSource) getPanel().getSource();
        final RealmSet model = ts.getValues();
        // removeAll is used when something was removed; otherwise the reset drafts only need a
        // change notification.
        if (itemsToRemove.size() > 0) {
            model.removeAll(itemsToRemove);
        } else {
            model.notifyChanged();
        }

        // restore selection
        if (model.size() > 0) {
            if (model.size() > index) {
                getSelectionModel().setIndex(index);
            } else {
                getSelectionModel().setIndex(model.size() - 1);
            }
        }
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
