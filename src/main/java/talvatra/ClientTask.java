/*
 * Callback that receives a client which WorkingCopyScanner2.withClient creates and closes around
 * it.
 */
package talvatra;

interface ClientTask {
    Object execute(ClientFactory client);
}
