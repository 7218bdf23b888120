/*
 * Notified when a runner starts working and when it goes idle.
 */
package talvatra;

public interface RefreshListener6 {
    void onStart();

    void onIdle();
}
