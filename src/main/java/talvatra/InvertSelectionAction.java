package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the rows of a table that are not selected and deselects the others.
 */
public final class InvertSelectionAction extends AbstractProgressTask {
    @NotNull
    private final TableWrapper table;

    public InvertSelectionAction(@NotNull final TableWrapper table) {
        super(Strings.localize("Invert Selection"));
        this.table = table;
    }

    @Override
    protected void execute() {
        final List selected = table.getSelectedRows();
        final List inverted = new ArrayList();
        for (final Object row : table.getRows()) {
            if (!selected.contains(row)) {
                inverted.add(row);
            }
        }
        table.selectItems(inverted);
        // As a click would, the changed selection is told to the table's listeners.
        table.fireSelectionChanged();
    }
}
