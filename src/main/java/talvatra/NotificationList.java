/*
 * A named view of the notifications that a NotificationStore holds for it, with a single listener
 * that is told of changes. The store supplies the items; dispose removes the list from the store
 * and silences the listener. The listener and the disposed flag are guarded by the list's monitor.
 */
package talvatra;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class NotificationList
{
    private final String name;
    private final NotificationStore manager;
    private Predicate filter;
    private NotificationListener listener;
    private boolean disposed;

    NotificationList (@NotNull String name, @NotNull NotificationStore manager)
    {
        this.name = name;
        this.manager = manager;
    }

    @Override
    public String toString ()
    {
        return name;
    }

    public void setListener (@NotNull NotificationListener listener)
    {
        synchronized (this)
        {
            this.listener = listener;
        }

        // The new listener is told at once, outside the lock.
        notifyListener ();
    }

    public synchronized void dispose ()
    {
        // A second dispose throws instead of removing the list twice.
        if (disposed)
            throw new CacheException2 ("Can't dispose multiple times");

        disposed = true;

        manager.remove (this);
    }

    synchronized boolean isDisposed ()
    {
        return disposed;
    }

    void notifyListener ()
    {
        NotificationListener listener;

        // The listener is copied under the lock and called after the lock is released, so a
        // callback can use this list without holding its monitor.
        synchronized (this)
        {
            if (this.listener == null || disposed)
                return;

            listener = this.listener;
        }

        listener.notificationsChanged (this);
    }

    public List getItems ()
    {
        List items = manager.getNotifications (this);

        // With no filter, the store's list is returned as is; otherwise a new filtered list is
        // built.
        if (filter == null)
            return items;

        return (List) items.stream ().filter (filter).collect (Collectors.toList ());
    }
}
