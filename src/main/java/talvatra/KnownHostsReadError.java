/*
 * A notification raised by SshConnector when the known-hosts file cannot be read and no dialog
 * displayer exists; its menu shows the failure text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class KnownHostsReadError extends Notification
{
  final String message;
  final SshConnector owner;

  KnownHostsReadError( SshConnector owner, String group, String id, String title, NotificationType type, NotificationList list, boolean displayedOnStartup, Callback callback, String message )
  {
    super( group, id, title, type, list, displayedOnStartup, callback );
    this.owner = owner;
    this.message = message;
  }

  @Override
  public void addActions( @NotNull Menu2 menu )
  {
    // The failure text is added as a plain menu entry, not as a clickable action.
    menu.append( message );
  }
}
