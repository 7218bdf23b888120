/*
 * Receives whether processing is under way, switched on and off around a session.
 */
package talvatra;

public interface ProcessingCallback {

    void setProcessing(boolean processing);
}
