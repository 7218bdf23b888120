/*
 * Uncommittable change for a file with inconsistent line endings; keeps its creating collector and
 * appends an EOL-style label to menus.
 */
package talvatra;

class InconsistentEolProblem extends UncommittableChange {

    final ChangeCollector owner;

    InconsistentEolProblem(ChangeCollector owner, ReposLocation location, ProblemKind problemKind) {
        this.owner = owner;
        super(location, problemKind);
    }

    @Override
    public void process(Menu2 menu) {
        menu.append("Inconsistent EOL-Style");
    }
}
