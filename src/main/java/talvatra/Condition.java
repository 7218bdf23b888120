package talvatra;

/**
 * A check that may act when it holds, and tells whether it did.
 */
@FunctionalInterface
public interface Condition {
    boolean test();
}
