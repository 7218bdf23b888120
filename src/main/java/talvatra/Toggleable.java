/*
 * Reports whether something is available and whether it is visible.
 */
package talvatra;

public interface Toggleable {

    boolean isAvailable();

    boolean isVisible();
}
