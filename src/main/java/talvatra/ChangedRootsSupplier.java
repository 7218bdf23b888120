/*
 * Supplies a fresh set on each get call, built from the owner panel's roots table. For every
 * selected row it adds the revision part of the change's status and, when present, the change's
 * file key.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

final class ChangedRootsSupplier implements Supplier
{
    final CommitMessagePanel owner;

    ChangedRootsSupplier(CommitMessagePanel owner)
    {
        this.owner = owner;
    }

    // Returns the root keys and paths of the changes of all selected items.

    public Set collectRoots()
    {
        // A HashSet drops duplicates, so rows that share a revision part add it once.
        final Set roots = new HashSet();

        final List items = this.owner.rootsTable.getRows();
        for (final Iterator i = items.iterator(); i.hasNext();)
        {
            final CommitItem3 item = (CommitItem3) i.next();
            if (!item.isSelected())
            {
                continue;
            }

            final CommitItem2 change = item.getItem2();
            roots.add(change.getStatus().getRevisionPart());

            final FileKey info = change.getInfo();
            // Skipped when null, since some change kinds, such as MissingChange, return no file
            // key.
            if (info != null)
            {
                roots.add(info);
            }
        }
        return roots;
    }

    @Override
    public Object get()
    {
        return this.collectRoots();
    }
}
