/*
 * Declares a single predicate that decides whether a given RepoPath is accepted.
 */
package talvatra;

public interface PathFilter {

    boolean accepts(RepoPath path);
}
