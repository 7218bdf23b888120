/*
 * Applies fetched repository locks to file statuses while a scan walks the tree. processNode lets
 * a ChangeCollector2 expand each entry into nodes, then writes each node's status back through the
 * StateLookup, adding lock data where needed. The remaining callbacks do nothing or return a fixed
 * answer, apart from isConflicting, which asks Status2. One NodeBuilder is reused for every
 * rebuilt status.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Lock;
import org.jetbrains.annotations.NotNull;

class LockedStatusVisitor implements StateScanner {
	private final Map locks;
	private final NodeBuilder statusBuilder;

	public LockedStatusVisitor(final Map locks) {
		this.locks = locks;
		this.statusBuilder = new NodeBuilder();
	}

	@Override
	public void prepare() {
	}

	@Override
	public boolean shouldScanPath(final Path path, final FileKey path2, final NodeContext nodeContext) {
		return true;
	}

	@Override
	@NotNull
	public RangeSet processNode(final RangeSet set, final DirectoryNode directoryNode, final StateLookup lookup, final EntryReporter reporter, final ScanContext filter, final ChangeSink scanCallback, final NodeContext nodeContext) {
		final ChangeCollector2 changeCollector = new ChangeCollector2(directoryNode, lookup, scanCallback, set, reporter);
		final RangeSet result = new RangeSet();

		// Locks are keyed from the working copy's root that they were fetched for, which is the
		// directory this scanner was made for (a nested working copy's root need not be the model's).
		final FileKey parent = directoryNode.getKey();

		for (final Entry entry : (List<Entry>) set.getEntries()) {
			final List list = new ArrayList();
			// Entries the collector turns down are not added to the result.
			if (!changeCollector.collectChanges(entry, list, result)) {
				continue;
			}

			for (final FileNode node : (List<FileNode>) list) {
				// Only nodes the collector does not accept are updated here.
				if (!changeCollector.acceptNode(node)) {
					if (node instanceof DirectoryNode) {
						lookup.updateNode((DirectoryNode) node);
					} else {
						final FileNode2 fileNode = (FileNode2) node;
						// Locks are keyed by the node path relative to the working copy's root.
						final Lock lock = (Lock) this.locks.get(node.getKey().relativize(parent));
						final FileState state = fileNode.getFileState();
						// A file with no lock that is neither modified nor conflicted keeps its
						// status as it is. Any other file gets its status rebuilt, and the lock,
						// which may be null, is applied to it.
						if (lock == null && !fileNode.isModified() && !fileNode.isConflicted()) {
							lookup.updateStatus(fileNode);
						} else {
							NodeStatusUpdater.update(fileNode.getRepoPath(), lookup, this.statusBuilder, nodeContext);
							applyLock(this.statusBuilder, lock);
							lookup.updateStatus(this.statusBuilder.build());
						}
					}
				}
			}
			// The entry counts as processed once all its nodes are handled.
			result.add(entry);
		}

		return result;
	}

	@Override
	public PartitionResult describe(final MergeResult result) {
		return result;
	}

	@Override
	public boolean isFiltered(final DirectoryNode node) {
		return false;
	}

	@Override
	public boolean isConflicting(final DirectoryNode node) {
		return Status2.isConflicting(node);
	}

	@Override
	public void markNode(final DirectoryNode node) {
	}

	@Override
	public void commit() {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	private static void applyLock(final NodeBuilder builder, final Lock lock) {
		// With no data in the builder, no lock status is added to what build returns.
		final NodeData data = builder.getData();
		if (data == null) {
			return;
		}
		builder.add(SvnStatusCollector.lockStatus(data.getInfo(), lock, true));
	}
}
