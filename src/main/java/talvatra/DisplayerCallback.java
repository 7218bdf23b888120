/*
 * Run by DialogDisplayerRegistry.fireCallbacks in registration order, outside the registry lock.
 */
package talvatra;

public interface DisplayerCallback {

    void execute();
}
