/*
 * Row filter for the dialog's item table that accepts an entry only when, cast to a merge item, it
 * has a current value.
 */
package talvatra;

class ConflictFilter extends RelativePathTreeBuilder {
    final DryMergeDialog dialog;

    ConflictFilter(DryMergeDialog dialog) {
        this.dialog = dialog;
    }

    protected boolean accepts(MergeItem item) {
        return item.hasCurrent();
    }

    @Override
    protected boolean accept(TreeEntry entry) {
        return accepts((MergeItem) entry);
    }
}
