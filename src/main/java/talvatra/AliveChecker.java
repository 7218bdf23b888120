/*
 * Thread that logs the server's status description at debug level in a loop with no exit, pausing
 * with Sleeper.sleep(60.0) between entries; StatusCacheMain starts it only when debug logging is
 * enabled.
 */
package talvatra;

class AliveChecker extends Thread {
    final Logger2 log;
    final RootsListener server;
    final StatusCacheMain main;

    AliveChecker(StatusCacheMain main, String name, Logger2 log, RootsListener server) {
        super(name);
        this.main = main;
        this.log = log;
        this.server = server;
    }

    @Override
    public void run() {
        //noinspection InfiniteLoopStatement,UnusedDeclaration,ConstantConditions
        while(true) {
            log.debug(server.getStatusDescription());
            Sleeper.sleep(60.0);
        }
    }
}
