/*
 * Turns the status maps from an SVN scan into the list of paths to export. initialize builds a
 * parent-to-children tree from both maps and must run before getFiles, which then walks that tree
 * from the base directory. Paths in the first map are listed without descending. Other nodes are
 * recursed into unless they are unversioned or ignored; those are read from disk only when ignored
 * directories are requested.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.util.io.WriterUtils;

final class ExportFileCollector implements FileListProvider {
	private Path baseDirectory;
	private Map/*<Path, FileState>*/ fileStatuses;
	private Map/*<Path, SvnNodeKind>*/ nodeKinds;
	private NodeTree pathTree;

	public ExportFileCollector() {
	}

	@Override
	public List getFiles(final boolean includeIgnoredFiles, final boolean includeIgnoredDirectories) {
		final List/*<Path>*/ result = new ArrayList();
		collectChildPaths(baseDirectory, includeIgnoredFiles, includeIgnoredDirectories, result);
		return result;
	}

	public void initialize(final Path baseDirectory, final Map/*<Path, FileState>*/ fileStatuses, final Map/*<Path, SvnNodeKind>*/ nodeKinds) {
		this.baseDirectory = baseDirectory;
		this.fileStatuses = fileStatuses;
		this.nodeKinds = nodeKinds;

		pathTree = NodeTree.create();
		for (final Iterator i = fileStatuses.keySet().iterator(); i.hasNext();) {
			final Path path = (Path)i.next();
			// Every key of the first map is linked to its parent, including a path whose parent is
			// null.
			pathTree.add(path.getParent(), path);
		}
		for (final Iterator i = nodeKinds.keySet().iterator(); i.hasNext();) {
			final Path path = (Path)i.next();
			final Path parent = path.getParent();
			// Here a path without a parent is left out of the tree.
			if (parent != null) {
				pathTree.add(parent, path);
			}
		}
	}

	private List/*<Path>*/ collectChildPaths(final Path basePath, final boolean includeIgnoredFiles, final boolean includeIgnoredDirectories, final List result) {
		// The base path comes first in the result, even when it has no children.
		result.add(basePath);
		for (final Iterator i = pathTree.get(basePath).iterator(); i.hasNext();) {
			final Path childPath = (Path)i.next();
			final FileState fileStatus = (FileState)fileStatuses.get(childPath);
			if (fileStatus != null) {
				// Ignored entries of the first map are dropped only when ignored files are
				// excluded; all other entries are kept.
				if (!includeIgnoredFiles && fileStatus == FileState.IGNORED) {
					continue;
				}
				result.add(childPath);
			} else {
				final SvnNodeKind nodeKind = (SvnNodeKind)nodeKinds.get(childPath);
				// The tree is built only from the two maps, so a child missing from the first map
				// must have a node kind.
				Preconditions.checkNotNull(nodeKind);
				if (nodeKind != SvnNodeKind.UNVERSIONED && nodeKind != SvnNodeKind.IGNORED) {
					collectChildPaths(childPath, includeIgnoredFiles, includeIgnoredDirectories, result);
				} else if (includeIgnoredDirectories) {
					addFilesRecursively(childPath, result);
				}
			}
		}
		return result;
	}

	/**
	 * Adds regular files at any depth below path, but not the directories themselves.
	 */
	private static void addFilesRecursively(final Path path, final List result) {
		for (final Iterator j = WriterUtils.listChildren(path).iterator(); j.hasNext();) {
			final Path child = (Path)j.next();
			if (Files.isRegularFile(child)) {
				result.add(child);
			} else if (Files.isDirectory(child)) {
				addFilesRecursively(child, result);
			}
		}
	}
}
