/*
 * Describes one changed path inside a transaction item: its path, a copied flag, change kind, node
 * kind and URL. It serves the URL as its revision range and takes its log entry from the parent
 * item.
 */
package talvatra;

import org.apache.subversion.javahl.types.NodeKind;

public final class TransactionEntry implements RevisionRangeProvider {
	private final FileKey path;
	private final boolean copied;
	/**
	 * This field holds the ChangeKind3 passed as action, and the field named action holds the
	 * NodeKind.
	 */
	private final ChangeKind3 kind;
	private final NodeKind action;
	private final SvnUrl location;
	private final TransactionItem parent;

	public TransactionEntry(FileKey path, boolean copied, ChangeKind3 action, NodeKind nodeAction, SvnUrl location,
			TransactionItem parent) {
		this.path = path;
		this.copied = copied;
		this.kind = action;
		this.action = nodeAction;
		this.location = location;
		this.parent = parent;
	}

	@Override
	public SvnUrl getRevisionRange() {
		return this.location;
	}

	@Override
	public LogEntry getLogEntry() {
		return this.parent.getLogEntry();
	}

	public FileKey getPath() {
		return this.path;
	}

	public boolean isCopied() {
		return this.copied;
	}

	public ChangeKind3 getKind() {
		return this.kind;
	}

	public NodeKind getAction() {
		return this.action;
	}

	public TransactionItem getParent() {
		return this.parent;
	}
}
