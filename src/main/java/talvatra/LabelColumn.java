/*
 * Column provider that describes an entry by the range's path, relative to the start revision in
 * the selection's info for that entry, joined by a comma to the entry's log revision number. It
 * reports the selection's full list and accepts an entry when that list is non-empty.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class LabelColumn extends ColumnProvider {
    protected String getLabels(RevisionRangeProvider entry, RevisionSelection selection) {
        RevisionRangeSelection rangeSelection = selection.getEntryInfo(entry);
        SvnUrl url = entry.getRevisionRange();
        FileKey path = url.getRelativePathTo(rangeSelection.getStartRevision());
        Iterable iterable = super.getChildren(selection);
        Set set = new HashSet();
        List items = new ArrayList();

        for (Iterator iterator = iterable.iterator(); iterator.hasNext(); ) {
            RevisionRangeProvider child = (RevisionRangeProvider) iterator.next();
            if (child instanceof TransactionEntry) {
                TransactionItem item = ((TransactionEntry) child).getParent();
                if (set.add(item)) {
                    items.add(item);
                }
            }
        }

        String revision = String.valueOf(entry.getLogEntry().getRevision());
        // For a relative path "trunk/a" and revision 42 the result is "trunk/a,42". When
        // getRelativePathTo gives null, the URL's full SVN path is returned without the revision.
        return path != null ? path.getPath().concat("," + revision) : url.getSvnPath().getPath();
    }

    @Override
    protected boolean acceptItem(Object obj1, Object obj2) {
        return super.hasChildren((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected String describeItem(Object obj1, Object obj2) {
        return this.getLabels((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected Iterable getItems(Object obj) {
        return super.getChildren((RevisionSelection) obj);
    }

}
