/*
 * Supplies a numeric sort key for rows: the ordinal of the item's change type, so rows group by
 * change kind.
 */
package talvatra;

class RevisionFunction extends ItemFunction
{
    final CommitRootsModel owner;

    RevisionFunction(CommitRootsModel owner)
    {
        this.owner = owner;
    }


    protected long revisionOf(final CommitItem3 item)
    {
        return item.getChangeType().getOrdinal();
    }

    @Override
    protected long keyOf(final Object element)
    {
        return this.revisionOf((CommitItem3) element);
    }
}
