/*
 * Anything with a name; BranchGroup sorts and labels branches by it.
 */
package talvatra;

public interface Named {
    String name();
}
