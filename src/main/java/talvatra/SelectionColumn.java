/*
 * Check-box column that reads and writes each move pair's selected flag. Unchecked rows are
 * skipped when SmartMovePanel.getAssignments builds its result.
 */
package talvatra;

final class SelectionColumn extends CheckBoxColumn {

    public SelectionColumn() {}

    protected boolean isSelected(MovePair p) {
        // A null row reads as unchecked.
        return p != null && p.isSelected();
    }

    protected void setSelected(MovePair p, boolean selected) {
        p.setSelected(selected);
    }

    @Override
    protected void setSelected(Object obj, boolean selected) {
        this.setSelected((MovePair)obj, selected);
    }

    @Override
    protected boolean isSelected(Object obj) {
        return this.isSelected((MovePair)obj);
    }
}
