/*
 * Sends the events of one WorkingCopyModel operation to its registered listeners. The listener
 * list is guarded by its own monitor. Each fire takes a snapshot under that lock and then calls
 * the listeners outside it. A listener can therefore add or remove listeners during a callback
 * without a ConcurrentModificationException, and the change applies from the next event.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class OperationNotifier
{
    private final List listeners;
    private final WorkingCopyModel operation;

    public OperationNotifier(WorkingCopyModel pOperation)
    {
        operation = pOperation;
        // A plain ArrayList: adding a listener twice means two callbacks per event, and a remove
        // drops one occurrence.
        listeners = new ArrayList();
    }

    public void addListener(OperationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(OperationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void fireOperationBegin() {
        List copy = copyListeners();
        for (Iterator iterator = copy.iterator(); iterator.hasNext(); ) {
            OperationListener listener = (OperationListener) iterator.next();
            // An exception from one listener ends the loop, so the listeners after it miss this
            // event.
            listener.onOperationBegin(operation);
        }
    }

    public void fireEntryProcessed(DirectoryNode node) {
        List copy = copyListeners();
        for (Iterator iterator = copy.iterator(); iterator.hasNext(); ) {
            OperationListener listener = (OperationListener) iterator.next();
            listener.onEntryProcessed(node);
        }
    }

    public void fireOperationEnd(List results) {
        // One event object is shared by all listeners.
        OperationEvent event = new OperationEvent(operation, results);
        List copy = copyListeners();
        for (Iterator iterator = copy.iterator(); iterator.hasNext(); ) {
            OperationListener listener = (OperationListener) iterator.next();
            listener.onOperationEnd(event);
        }
    }

    public void fireNotification(@NotNull ResolveStep step) {
        List copy = copyListeners();
        for (Iterator iterator = copy.iterator(); iterator.hasNext(); ) {
            OperationListener listener = (OperationListener) iterator.next();
            listener.onNotification(operation, step);
        }
    }

    /**
     * The copy is taken under the lock, and callers iterate it without the lock.
     */
    public List copyListeners() {
        List copy;
        synchronized (listeners) {
            copy = new ArrayList(listeners);
        }
        return copy;
    }
}
