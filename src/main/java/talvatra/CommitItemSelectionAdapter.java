/*
 * Lets the generic selection adapter read and change the selection state of commit items. Each
 * Object override casts to CommitItem3 and defers to a typed overload, which forwards to the item
 * itself, so any other object type fails with ClassCastException.
 */
package talvatra;

final class CommitItemSelectionAdapter extends AbstractSelectionAdapter {
    public CommitItemSelectionAdapter() {
    }

    protected boolean isSelectable(CommitItem3 item) {
        return item.isSelectable();
    }

    protected boolean isSelected(CommitItem3 item) {
        return item.isSelected();
    }

    protected void setSelected(CommitItem3 item, boolean itemSelected) {
        item.setSelected(itemSelected);
    }

    @Override
    protected boolean isSelectable(Object item) {
        return this.isSelectable((CommitItem3) item);
    }

    @Override
    protected void setSelected(Object item, boolean itemSelected) {
        this.setSelected((CommitItem3) item, itemSelected);
    }

    @Override
    protected boolean isSelected(Object item) {
        return this.isSelected((CommitItem3) item);
    }
}
