/*
 * Accepts a row only when its item's change type is UNCOMMITTABLE; CommitRootsModel uses it as the
 * first sort grouping.
 */
package talvatra;

class StatusPredicate extends ItemPredicate
{
    final CommitRootsModel owner;

    StatusPredicate(CommitRootsModel owner)
    {
        this.owner = owner;
    }

    protected boolean matches(final CommitItem3 item)
    {
        return item.getChangeType() == ChangeType.UNCOMMITTABLE;
    }

    @Override
    protected boolean accepts(final Object element)
    {
        return this.matches((CommitItem3) element);
    }
}
