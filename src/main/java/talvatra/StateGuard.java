package talvatra;

/**
 * Tells a running scan whether it should stop: pending when it should pause (and be resumed
 * later), complete when it should be given up.
 */
public interface StateGuard {

    boolean isPending();

    boolean isComplete();
}
