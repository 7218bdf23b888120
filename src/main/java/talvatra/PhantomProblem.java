/*
 * Uncommittable change for a phantom entry; keeps the collector that created it and appends
 * "Phantom" to a menu.
 */
package talvatra;

class PhantomProblem extends UncommittableChange {

    final ChangeCollector owner;

    PhantomProblem(ChangeCollector owner, ReposLocation location, ProblemKind problemKind) {
        this.owner = owner;
        super(location, problemKind);
    }

    @Override
    public void process(Menu2 menu) {
        menu.append("Phantom");
    }
}
