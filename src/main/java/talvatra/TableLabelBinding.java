package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps a label below a table of commit items telling how many of them are selected for the
 * commit.
 */
final class TableLabelBinding {

    private final TableWrapper table;
    private final Label label;

    TableLabelBinding(@NotNull TableWrapper table, @NotNull Label label) {
        this.table = table;
        this.label = label;
        table.addRedrawListener(this::update);
        table.addRefreshListener(this::update);
        update();
    }

    private void update() {
        if (label.isDisposed()) {
            return;
        }
        int selected = 0;
        int total = 0;
        for (Object row : table.getRows()) {
            total++;
            if (row instanceof CommitItem3 item && item.isSelected()) {
                selected++;
            }
        }
        label.setText(selected + " of " + total + (total == 1 ? " item" : " items") + " selected");
        label.getParent().layout(new Control[]{label});
    }
}
