/*
 * Owns a low-priority and a high-priority refresh thread that share one store and scanner, and
 * routes each request to one of them by Priority. refresh runs a target immediately on the
 * caller's thread through that thread's refreshTarget, while schedule queues it for the worker. A
 * static generation counter, advanced after each finished refresh, and waitLock let other threads
 * wait for refreshes to happen.
 */
package talvatra;

import java.io.IOException;

public final class RefreshScheduler2 {
    public static final boolean refreshOnWcDbChange = Preferences.getBoolean("refresh.onSvnWcDbChange", false);
    /**
     * Background refresh is on when either preference is set; turning on refresh on wc.db change
     * implies it.
     */
    public static final boolean backgroundRefresh = refreshOnWcDbChange || Preferences.getBoolean("refresh.background", false);

    /**
     * Monitor that advanceGeneration notifies after each generation bump.
     */
    public static final Object waitLock = new Object();
    private static long generation = 0;

    private final RefreshThread lowThread;
    private final RefreshThread highThread;

    /**
     * Increments the counter under the class lock, then wakes every thread waiting on waitLock;
     * RefreshThread calls this after each finished refresh.
     */
    public static synchronized void advanceGeneration() {
        generation++;
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    public RefreshScheduler2(StatusCache2 store, Scanner scanner) {
        lowThread = new RefreshThread(false, store, scanner);
        highThread = new RefreshThread(true, store, scanner);
    }

    public void start() {
        lowThread.start();
        highThread.start();
    }

    /**
     * Listeners are registered on both threads, so they hear about refreshes of either priority.
     */
    public void addListener(RefreshListener2 listener) {
        threadFor(Priority.LOW).addListener(listener);
        threadFor(Priority.HIGH).addListener(listener);
    }

    public Depth3 refresh(RefreshTarget target, Priority priority) throws IOException {
        return threadFor(priority).refreshTarget(target);
    }

    public boolean schedule(RefreshTarget target, Priority priority) {
        // The high-priority queue takes only non-recursive targets; a recursive HIGH target fails
        // the precondition.
        Preconditions.check(priority != Priority.HIGH || !target.isRecursive());
        return threadFor(priority).enqueue(target);
    }

    /**
     * Degrades matching targets in both threads, so neither thread runs them before their wait
     * starts again.
     */
    public void degradeTargets(RepoPath path) {
        threadFor(Priority.LOW).degrade(path);
        threadFor(Priority.HIGH).degrade(path);
    }

    /**
     * A priority that is neither constant, such as null, throws CacheException2.
     */
    private RefreshThread threadFor(Priority priority) {
        if (priority == Priority.HIGH) {
            return highThread;
        } else if (priority == Priority.LOW) {
            return lowThread;
        } else {
            throw new CacheException2();
        }
    }
}
