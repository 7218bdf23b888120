/*
 * A runnable unit of work that can be asked to stop early.
 */
package talvatra;

public interface CancellableTask extends Runnable {
    void cancel();
}
