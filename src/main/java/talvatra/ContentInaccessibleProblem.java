/*
 * Uncommittable change for an entry with inaccessible content; keeps its creating collector and
 * appends that label to menus.
 */
package talvatra;

class ContentInaccessibleProblem extends UncommittableChange {

    final ChangeCollector owner;

    ContentInaccessibleProblem(ChangeCollector owner, ReposLocation location, ProblemKind problemKind) {
        this.owner = owner;
        super(location, problemKind);
    }

    @Override
    public void process(Menu2 menu) {
        menu.append("Content inaccessible");
    }
}
