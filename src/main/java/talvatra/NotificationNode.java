/*
 * Synchronized tree of message categories, where each node holds its own pending messages and
 * child nodes created on demand for each CategoryKey; the root has a null key.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NotificationNode implements LogView {
	public static NotificationNode createRoot() {
		return new NotificationNode(null);
	}

	private final List<ChangeEvent> messages;
	private final List<NotificationNode> children;
	private final CategoryKey key;
	private int pendingCount;

	private NotificationNode(CategoryKey key) {
		this.messages = new ArrayList<ChangeEvent>();
		this.children = new ArrayList<NotificationNode>();
		this.key = key;
	}

	public synchronized CategoryKey getKey() {
		return this.key;
	}

	/**
	 * Returns the messages queued since the last drain and clears them; pendingCount is not
	 * reduced, so it counts every message ever added.
	 */
	public synchronized List drainMessages() {
		ArrayList<ChangeEvent> result = new ArrayList<ChangeEvent>(this.messages);
		this.messages.clear();
		return result;
	}

	public synchronized List getChildren() {
		return Collections.unmodifiableList(this.children);
	}

	public synchronized int getPendingCount() {
		return this.pendingCount;
	}

	/**
	 * True when this node's key or any descendant's key is expanded by default; the root has no
	 * key and only looks at its children.
	 */
	public synchronized boolean containsFlagged() {
		if (this.key != null && this.key.isExpandedByDefault()) {
			return true;
		}
		for (NotificationNode child : this.children) {
			if (child.containsFlagged()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the child list under the lock, then recurses without it, so this check does not hold
	 * a parent's lock while taking a child's, unlike containsFlagged.
	 */
	public boolean hasPendingMessages() {
		List<NotificationNode> children;
		synchronized (this) {
			if (this.pendingCount > 0) {
				return true;
			}
			children = new ArrayList<NotificationNode>(this.children);
		}
		for (NotificationNode child : children) {
			if (child.hasPendingMessages()) {
				return true;
			}
		}
		return false;
	}

	public synchronized void addMessage(NotificationEvent event, String message) {
		this.pendingCount += 1;
		this.messages.add(new ChangeEvent(event, message));
	}

	/**
	 * Matches children with CategoryKey.equals, so a key differing only in collapsible reuses the
	 * existing child; new children are appended in creation order.
	 */
	public synchronized NotificationNode getOrCreateChild(CategoryKey key) {
		for (NotificationNode child : this.children) {
			if (child.getKey().equals(key)) {
				return child;
			}
		}
		NotificationNode child = new NotificationNode(key);
		this.children.add(child);
		return child;
	}

	@Override
	public NotificationNode getChild(CategoryKey stage) {
		return getOrCreateChild(stage);
	}

	@Override
	public synchronized void add(ChangeRecord record, String message) {
		this.pendingCount += 1;
		this.messages.add(new ChangeEvent(record, message));
	}
}
