/*
 * Column provider that describes an entry by its log revision number. Its items are the distinct
 * parents of the transaction entries in the selection, or the selection itself when there are
 * none.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RevisionColumn extends ColumnProvider {
    @Override
    protected Iterable getChildren(RevisionSelection selection) {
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

        // The set drops repeated parents while the list keeps first-seen order: children A1 and A2
        // under parent A and B1 under B yield [A, B]. If no child is a TransactionEntry, the
        // original selection is returned. getItems goes through this override, while acceptItem
        // still uses the base size check on the raw selection.
        return items.size() > 0 ? items : iterable;
    }

    protected String getRevision(RevisionRangeProvider entry, RevisionSelection selection) {
        return String.valueOf(entry.getLogEntry().getRevision());
    }

    @Override
    protected boolean acceptItem(Object obj1, Object obj2) {
        return super.hasChildren((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected String describeItem(Object obj1, Object obj2) {
        return this.getRevision((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected Iterable getItems(Object obj) {
        return this.getChildren((RevisionSelection) obj);
    }
}
