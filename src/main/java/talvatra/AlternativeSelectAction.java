/*
 * Offers the alternative-candidate command for the table's selected move pair. It can run only
 * when that pair's group has at least two candidates. Running it opens a dialog listing every
 * candidate except the pair's current target. An AlternativeChosenHandler then applies the user's
 * pick and refreshes the row through this action's table.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class AlternativeSelectAction extends ItemListController {
    /**
     * The table is package-visible so AlternativeChosenHandler can refresh rows after the target
     * changes.
     */
    final TableWrapper table;
    private final ActionContext2 errorHandler;

    public AlternativeSelectAction(@NotNull TableWrapper table, @NotNull ActionContext2 errorHandler, @NotNull CompareItem items) {
        super(items);
        this.table = table;
        this.errorHandler = errorHandler;
        this.setName(MoveDetectionTexts.getLocalizedAlternativesLabel());
        this.initialize();
    }

    @Override
    protected boolean isRunnable(@NotNull CompareItem items) {
        if (!super.isRunnable(items)) {
            return false;
        } else {
            MovePair file = (MovePair)items.getSelected();
            if (file == null) {
                return false;
            } else {
                // With one candidate there would be nothing left to offer once the current target
                // is removed. For example, a group of 3 offers 2 alternatives.
                return file.getGroup().getCandidates().size() >= 2;
            }
        }
    }

    protected void runAlternativeSelect(@NotNull CompareItem items) {
        MovePair file = (MovePair)items.getSelected();
        if (file == null) {
            return;
        }

        // The candidates are copied so that removing the current target leaves the group's own
        // list untouched.
        List candidates = new ArrayList(file.getGroup().getCandidates());
        candidates.remove(file.getTarget());
        AlternativeDialog dialog = new AlternativeDialog(candidates, this.errorHandler);
        // The handler gets this action, the dialog and the pair, so it can update the pair and
        // refresh its row.
        dialog.open(new AlternativeChosenHandler(this, dialog, file));
    }

    @Override
    protected void execute(@NotNull Object obj) {
        this.runAlternativeSelect((CompareItem)obj);
    }

    @Override
    protected boolean isRunnable(@NotNull Object obj) {
        return this.isRunnable((CompareItem)obj);
    }
}
