/*
 * Callback run after a scheduled tree scan has ended.
 */
package talvatra;

public interface RefreshFinishListener {
    void runFinish();
}
