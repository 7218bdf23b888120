/*
 * Accepts a row only when its commit item is selected; CommitRootsModel uses it as the second
 * grouping when sorting its entries.
 */
package talvatra;

class ActivePredicate extends ItemPredicate
{
    final CommitRootsModel owner;

    ActivePredicate(CommitRootsModel owner)
    {
        this.owner = owner;
    }

    protected boolean matches(final CommitItem3 item)
    {
        return item.isSelected();
    }

    @Override
    protected boolean accepts(final Object element)
    {
        return this.matches((CommitItem3) element);
    }
}
