/*
 * Cached state of one working-copy directory: its path, an index state with Revision2 flags, a
 * recursive flag, a revision number and a map of StatusEntry children keyed by each child's
 * getLowerName(). Accessors are synchronized, and the setters return early when nothing changes,
 * otherwise calling register(). write and read share one binary layout, and isEqual compares nodes
 * field by field including every child.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class WorkingCopyNode extends CachedState {
	private static final PathString SEPARATOR;
	private final Map children;
	private RepoPath path2;

	public static WorkingCopyNode create(RepoPath path, LockableCache context) {
		// A fresh node starts up to date at revision 0, non-recursive, with Revision2.ZERO flags
		// and no children.
		return createNode(path, Revision2.ZERO, IndexState.UP_TO_DATE, false, 0L, context);
	}

	public static WorkingCopyNode read(PathString parentPath, DataInputStream stream, LockableCache context) {
		try {
			PathString lowerName = PathString.of(stream.readUTF());
			// The root node is written with the name /, which maps back to the empty name when the
			// parent path is empty.
			if (parentPath == PathString.EMPTY && lowerName.equals(SEPARATOR)) {
				lowerName = PathString.EMPTY;
			}

			Revision2 info = Revision2.read(stream);
			IndexState state = IndexState.read(stream);
			boolean recursive = stream.readBoolean();
			long revision = stream.readLong();
			int childCount = stream.readInt();

			WorkingCopyNode node = createNode(
					RepoPath.of(lowerName, parentPath),
					info,
					state,
					recursive,
					revision,
					context);

			// Fields are consumed in the order write emits them; each child is two strings then a
			// StatusEntry record, and a null record ends the loop early, leaving fewer children
			// than childCount.
			for (int i = 0; i < childCount; i++) {
				String childName = stream.readUTF();
				StatusEntry entry = StatusEntry.read(
						RepoPath.of(
								PathString.resolve(lowerName, stream.readUTF()),
								PathString.resolve(parentPath, childName)),
						stream);

				if (entry == null) {
					break;
				}

				// Keyed by the first string, which write takes from the entry's getLowerName(),
				// the same key putChild uses.
				node.children.put(childName, entry);
			}

			return node;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Index state and infoFlags are not compared; the key-set check first guarantees node2 has
	 * every key looked up below.
	 */
	public static boolean isEqual(WorkingCopyNode node, WorkingCopyNode node2) {
		if (!(true & node.path2.getPath().equals(node2.path2.getPath()) & node.path2.getLowerPath().equals(node2.path2.getLowerPath())
				& node.children.keySet().equals(node2.children.keySet())
				& node.recursive == node2.recursive
				& node.revision == node2.revision)) {
			return false;
		}

		for (String key : (Set<String>) node.children.keySet()) {
			if (!StatusEntry.isEqual((StatusEntry) node.children.get(key), (StatusEntry) node2.children.get(key))) {
				return false;
			}
		}

		return true;
	}

	private Revision2 infoFlags;
	private IndexState indexState;
	private boolean recursive;
	private long revision;

	{
		infoFlags = Revision2.ZERO;
	}

	private WorkingCopyNode(RepoPath path, LockableCache context) {
		super(path.getLowerNode(), context);
		this.path2 = path;
		this.children = new HashMap();
	}

	@Override
	public String toString() {
		return getPath2().toString() + " [" + children + "]";
	}

	public synchronized RepoPath getPath2() {
		return path2;
	}

	/**
	 * Only the display path may change: the lower path must match the current one, and an equal
	 * getPath() returns without register().
	 */
	public synchronized void setPath(RepoPath path) {
		Preconditions.check(path != null);
		Preconditions.check(path2 != null);
		Preconditions.check(path.getLowerPath().equals(path2.getLowerPath()));
		if (path2.getPath().equals(path.getPath())) {
			return;
		}

		path2 = path;
		register();
	}

	/**
	 * Returns a copy taken under the node's lock, so callers can iterate it freely.
	 */
	public synchronized Collection getChildren() {
		Preconditions.check(isReferenced());
		return new ArrayList(children.values());
	}

	public synchronized boolean isRecursive() {
		Preconditions.check(isReferenced());
		return recursive;
	}

	public synchronized void setRecursive(boolean recursive) {
		Preconditions.check(isReferenced());
		if (this.recursive == recursive) {
			return;
		}

		this.recursive = recursive;
		register();
	}

	public synchronized IndexState getIndexState() {
		Preconditions.check(isReferenced());
		return indexState;
	}

	public synchronized Revision2 getInfoFlags() {
		return infoFlags;
	}

	/**
	 * Unless force is set the state can only rise, e.g. OBSOLETE_CHILDREN stays when UP_TO_DATE is
	 * requested. If the state ends up unchanged and info is older than the stored flags, nothing
	 * changes and false is returned; otherwise state and flags are replaced, register() runs and
	 * true is returned.
	 */
	public synchronized boolean setIndexState(
			IndexState state,
			boolean force,
			@NotNull Revision2 info) {
		if (info == null) throwNullArgument(0);

		Preconditions.check(isReferenced());
		if (!force) {
			state = IndexState.max(indexState, state);
		}

		if (indexState == state) {
			if (info != null && Revision2.isBefore(info, infoFlags)) {
				return false;
			}

			if (info == null && infoFlags == null) {
				return false;
			}
		}

		indexState = state;
		infoFlags = info;
		register();
		return true;
	}

	/**
	 * The path must be a direct child of this node; the lookup key is its lower name.
	 */
	public synchronized StatusEntry getChild(RepoPath path) {
		Preconditions.check(isReferenced());
		Preconditions.check(path.getParent().getLowerNode().equals(getPath2().getLowerNode()));
		return (StatusEntry) children.get(path.getLowerName());
	}

	public synchronized long getRevision() {
		return revision;
	}

	public synchronized void setRevision(long revision) {
		Preconditions.check(isReferenced());
		if (this.revision == revision) {
			return;
		}

		this.revision = revision;
		register();
	}

	public synchronized void putChild(StatusEntry entry) {
		Preconditions.check(isReferenced());
		// An entry whose info is before the stored entry's info is ignored, so stale updates
		// cannot overwrite newer status.
		Preconditions.check(entry.getPath().getParent().getLowerNode().equals(getPath()));

		String name = entry.getPath().getLowerName();
		StatusEntry existing = (StatusEntry) children.get(name);
		if (existing != null && Revision2.isBefore(entry.getInfo(), existing.getInfo())) {
			return;
		}

		children.put(name, entry);
		register();
	}

	public synchronized void removeChild(RepoPath path) {
		Preconditions.check(isReferenced());
		Preconditions.check(path.getParent().getLowerNode().equals(getPath2().getLowerNode()));
		if (children.remove(path.getLowerName()) != null) {
			register();
		}
	}

	public synchronized void write(DataOutputStream stream) throws IOException {
		// Children are written in sorted key order, so equal contents produce the same bytes.
		List names = new ArrayList(children.keySet());
		Collections.sort(names);

		stream.writeUTF(getPath2().getPath());
		infoFlags.write(stream);
		IndexState.write(indexState, stream);
		stream.writeBoolean(recursive);
		stream.writeLong(revision);
		stream.writeInt(names.size());

		for (String key : (List<String>) names) {
			StatusEntry entry = (StatusEntry) children.get(key);
			stream.writeUTF(entry.getPath().getLowerName());
			stream.writeUTF(entry.getPath().getName());
			entry.write(stream);
		}
	}

	private static WorkingCopyNode createNode(
			RepoPath path,
			Revision2 info,
			IndexState indexState,
			boolean recursive,
			long revision,
			LockableCache context) {
		WorkingCopyNode node = new WorkingCopyNode(path, context);
		node.children.clear();
		node.infoFlags = info;
		node.indexState = indexState;
		node.recursive = recursive;
		node.revision = revision;
		return node;
	}

	private static void throwNullArgument(int index) {
		String message = String.format("Argument %s for @NotNull parameter must not be null", "2");
		throw new IllegalArgumentException(message);
	}

	// rethrows any throwable unchanged without declaring checked exceptions
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		SEPARATOR = PathString.of("/");
	}
}
