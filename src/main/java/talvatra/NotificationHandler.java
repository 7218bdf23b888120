/*
 * Named handler that files change events and free-text notifications into a NotificationNode tree.
 */
package talvatra;

public interface NotificationHandler {
	String getName();

	void addEvent(NotificationNode notificationNode, NotificationEvent event);
	
	void addNotification(NotificationNode notificationNode, ChangeKind2 kind, ReposLocation path, String message, Severity severity);
}
