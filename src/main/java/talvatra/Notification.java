/*
 * Base for a notification with a category, optional key, title, type, optional target list,
 * persistence flag and a callback handler, plus a mutable integer state. Subclasses add their own
 * action links to a Menu2; the static helpers add the shared remind-later and never-again links
 * and route their ids back through handleAction. Every user choice ends in notifyHandler, which
 * hands the notification and an integer code to the handler.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Notification
{
    private final String category;
    private final String key;
    private final String title;
    private final NotificationType type;
    private final boolean persistent;
    private final Callback handler;
    private final NotificationList group;

    /**
     * Not set by the constructor, so it starts at 0; only setState changes it.
     */
    private int state;

    public abstract void addActions (@NotNull Menu2 links);

    public static String commandId (String key)
    {
        return "command-" + key;
    }

    public static void addRemindLaterButton (@NotNull Menu2 links)
    {
        addButton ("Remind me later", "remind-later", links);
    }

    public static void addNeverAgainButton (@NotNull Menu2 links)
    {
        addButton ("Don't show again", "never-again", links);
    }

    public static void addButton (@NotNull String text, @NotNull String id, @NotNull Menu2 links)
    {
        // Spaces become non-breaking, which keeps a multi-word label from being split across
        // lines.
        links.addLink (text.replace (' ', '\u00A0'), id);
    }

    public static void addSeparator (@NotNull Menu2 links)
    {
        // The bar has a non-breaking space on each side.
        links.addText ("\u00A0|\u00A0");
    }

    public static void handleAction (@NotNull String id, @NotNull Notification notification)
    {
        // Ids other than the two shared ones are ignored here.
        if (id.equals ("remind-later"))
        {
            notification.remindLater ();
        }
        else if (id.equals ("never-again"))
        {
            notification.applyChoice (true);
        }
    }

    public static void dismiss (@NotNull Notification notification)
    {
        notification.applyChoice (false);
    }

    protected Notification (@NotNull String category, @Nullable String key, @NotNull String title, @NotNull NotificationType type, @Nullable NotificationList group, boolean persistent, @NotNull Callback handler)
    {
        this.category = category;
        this.key = key;
        this.title = title;
        this.type = type;
        this.group = group;
        this.persistent = persistent;
        this.handler = handler;
    }

    @Override
    public String toString ()
    {
        StringBuilder sb = new StringBuilder ();
        sb.append (type);
        sb.append (" [");
        sb.append (getUniqueId ());
        sb.append ("] ");

        if (group != null)
        {
            sb.append ("(to: ");
            sb.append (group.toString ());
            sb.append (") ");
        }

        sb.append (title);

        return sb.toString ();
    }

    public void activate ()
    {
        handler.activate (this);
    }

    public int getState ()
    {
        return state;
    }

    public void setState (int state)
    {
        this.state = state;
    }

    @NotNull
    final String getUniqueId ()
    {
        // A null key gives an id ending in "null", so keyless notifications of one category all
        // share an id.
        final String id = category + "-" + key;
        return id;
    }

    @NotNull
    public final String getCategory ()
    {
        final String category = this.category;
        return category;
    }

    @NotNull
    public final String getTitle ()
    {
        final String title = this.title;
        return title;
    }

    public final NotificationType getType ()
    {
        return type;
    }

    @Nullable
    public final NotificationList getGroup ()
    {
        return group;
    }

    public final boolean isPersistent ()
    {
        return persistent;
    }

    public void handleCommand (@NotNull String notification)
    {
        handleAction (notification, this);
    }

    protected void remindLater ()
    {
        // By default, remind later is a plain dismiss, so the handler receives 0; subclasses can
        // override this.
        dismiss (this);
    }

    public void decline ()
    {
        applyChoice (false);
    }

    public final void applyChoice (boolean b)
    {
        // Never again sends -1; dismiss, decline and remind later send 0.
        notifyHandler (b ? -1 : 0);
    }

    public void notifyHandler (int a)
    {
        handler.handle (this, a);
    }
}
