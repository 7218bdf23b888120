/*
 * Callback for objects that update themselves on demand through refresh.
 */
package talvatra;

public interface Refreshable {
    void refresh();
}
