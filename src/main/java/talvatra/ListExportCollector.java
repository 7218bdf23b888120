/*
 * Supplies export paths from an explicit list of file nodes, in list order. Nodes marked ignored
 * are dropped unless ignored files are requested, and nodes without a file path are skipped;
 * includeIgnoredDirectories has no effect here.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ListExportCollector implements FileListProvider {
	private final List/*<FileNode2>*/ items;

	public ListExportCollector(final List/*<FileNode2>*/ items) {
		this.items = items;
	}

	@Override
	public List getFiles(final boolean includeIgnoredFiles, final boolean includeIgnoredDirectories) {
		final List/*<Path>*/ files = new ArrayList();
		for (final Iterator i = items.iterator(); i.hasNext();) {
			final FileNode2 node = (FileNode2)i.next();
			if (!includeIgnoredFiles && node.getChangeKind() == CollectionUtils.IGNORED) {
				continue;
			}
			final Path path = node.getRepoPath().toFilePath();
			if (path != null) {
				files.add(path);
			}
		}
		return files;
	}
}
