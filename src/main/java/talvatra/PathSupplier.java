/*
 * Single-method interface that yields a RepoPath2 on demand.
 */
package talvatra;

public interface PathSupplier {
    RepoPath2 supplyPath();
}
