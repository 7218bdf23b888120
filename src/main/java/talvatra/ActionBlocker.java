package talvatra;

/**
 * Owner that can block actions for a while, e.g. while it is busy.
 */
@FunctionalInterface
public interface ActionBlocker {

    boolean isBlocked();
}
