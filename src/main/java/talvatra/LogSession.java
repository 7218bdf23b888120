/*
 * Holds a branch node at revision 0 of the given remote root and a revision number that starts at
 * -1 and is read and written under the instance lock.
 */
package talvatra;

public final class LogSession {
	private final BranchNode logSource;
	private long revision;

	public LogSession(SvnUrl remoteRoot, String targetId) {
		this.revision = -1L;
		this.logSource = new BranchNode(new PathRevision(remoteRoot, 0L), targetId, true);
	}

	public synchronized void setRevision(long revision) {
		this.revision = revision;
	}

	public synchronized long getRevision() {
		return this.revision;
	}

	public BranchNode getLogSource() {
		return this.logSource;
	}
}
