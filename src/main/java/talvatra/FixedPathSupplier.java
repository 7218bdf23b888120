/*
 * Supplies the same RepoPath2, fixed at construction, on every call.
 */
package talvatra;

public class FixedPathSupplier implements PathSupplier {
    private final RepoPath2 path;

    public FixedPathSupplier(RepoPath2 path) {
        this.path = path;
    }

    public RepoPath2 supplyPath() {
        return this.path;
    }
}
