/*
 * Column provider that describes an entry by its revision range's path. It still reports the
 * selection's full list as items.
 */
package talvatra;

class IdColumn extends ColumnProvider {
    /**
     * Replaces the base size check: an entry is accepted only when its range is non-null, which
     * getId then dereferences.
     */
    @Override
    protected boolean hasChildren(RevisionRangeProvider entry, RevisionSelection selection) {
        return entry.getRevisionRange() != null;
    }

    protected String getId(RevisionRangeProvider entry, RevisionSelection selection) {
        return entry.getRevisionRange().getPath();
    }

    @Override
    protected boolean acceptItem(Object obj1, Object obj2) {
        return this.hasChildren((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected String describeItem(Object obj1, Object obj2) {
        return this.getId((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected Iterable getItems(Object obj) {
        return super.getChildren((RevisionSelection) obj);
    }
}
