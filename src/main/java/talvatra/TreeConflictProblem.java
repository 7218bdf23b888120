/*
 * Uncommittable change for a tree-conflicted entry; keeps its creating collector and appends "Tree
 * Conflict" to a menu.
 */
package talvatra;

class TreeConflictProblem extends UncommittableChange {

    final ChangeCollector owner;

    TreeConflictProblem(ChangeCollector owner, ReposLocation location, ProblemKind problemKind) {
        this.owner = owner;
        super(location, problemKind);
    }

    @Override
    public void process(Menu2 menu) {
        menu.append("Tree Conflict");
    }
}
