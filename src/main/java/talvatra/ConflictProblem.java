/*
 * Uncommittable change for a conflicted entry; keeps the collector that created it and appends
 * "Conflict" to a menu.
 */
package talvatra;

class ConflictProblem extends UncommittableChange {

    final ChangeCollector owner;

    ConflictProblem(ChangeCollector owner, ReposLocation location, ProblemKind problemKind) {
        this.owner = owner;
        super(location, problemKind);
    }

    @Override
    public void process(Menu2 menu) {
        menu.append("Conflict");
    }
}
