/*
 * Marks an uncommittable change whose process step appends the fixed text Obstructed to the menu
 * it is given.
 */
package talvatra;

class ObstructedCommitNode extends UncommittableChange
{
    final ChangeCollector owner;

    ObstructedCommitNode(ChangeCollector owner, ReposLocation id, UncommittableReason utils)
    {
        super(id, utils);
        this.owner = owner;
    }

    @Override
    public void process(final Menu2 menu)
    {
        menu.append("Obstructed");
    }
}
