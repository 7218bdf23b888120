/*
 * Reports whether refreshing may proceed; RefreshController holds back timer-driven refreshes
 * while it returns false.
 */
package talvatra;

public interface ActivityChecker {
    boolean isActive();
}
