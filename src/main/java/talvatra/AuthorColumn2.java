/*
 * Column provider that describes an entry by the name of its revision range's SVN path. It reports
 * the selection's full list as items and accepts an entry whenever that list is non-empty.
 */
package talvatra;

class AuthorColumn2 extends ColumnProvider {
    protected String getAuthor(RevisionRangeProvider entry, RevisionSelection selection) {
        // The selection argument is not used; the name comes only from the entry.
        return entry.getRevisionRange().getSvnPath().getName();
    }

    @Override
    protected boolean acceptItem(Object obj1, Object obj2) {
        return super.hasChildren((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected String describeItem(Object obj1, Object obj2) {
        return this.getAuthor((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected Iterable getItems(Object obj) {
        return super.getChildren((RevisionSelection) obj);
    }
}
