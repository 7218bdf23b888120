/*
 * Column provider that describes an entry by the range's path relative to the start revision in
 * the selection's info for that entry. It reports the selection's full list and accepts an entry
 * when that list is non-empty.
 */
package talvatra;

class BranchColumn extends ColumnProvider {
    protected String getBranch(RevisionRangeProvider entry, RevisionSelection selection) {
        RevisionRangeSelection rangeSelection = selection.getEntryInfo(entry);
        SvnUrl url = entry.getRevisionRange();
        FileKey path = url.getRelativePathTo(rangeSelection.getStartRevision());
        // When getRelativePathTo gives null for that start revision, the description falls back to
        // the URL's full SVN path.
        return path != null ? path.getPath() : url.getSvnPath().getPath();
    }

    @Override
    protected boolean acceptItem(Object obj1, Object obj2) {
        return super.hasChildren((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected String describeItem(Object obj1, Object obj2) {
        return this.getBranch((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected Iterable getItems(Object obj) {
        return super.getChildren((RevisionSelection) obj);
    }

}
