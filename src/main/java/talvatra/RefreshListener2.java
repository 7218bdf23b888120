/*
 * Called by a refresh thread after each refresh that scanned a directory.
 */
package talvatra;

public interface RefreshListener2 {
    void notifyRefreshed();
}
