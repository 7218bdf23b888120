package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs one scanner over ranges below a working-copy root of a model and puts what it reports into
 * the model's tree: reported nodes are added or replace the old ones, unreported nodes within the
 * ranges the scanner processed are removed, and every changed directory is described anew by the
 * scanner. Ranges inside nested working copies are handed to those. Runs under the model's
 * refresh lock.
 */
final class TreeUpdater implements StateLookup, ScanContext {
    @NotNull
    private final StateScanner scanner;
    private final boolean scanChildren;
    @NotNull
    private final DirectoryHistory modelHistory;
    @NotNull
    private final WorkingCopyModel model;
    @NotNull
    private final EntryMatcher matcher;
    @NotNull
    private final NodeContext workingCopy;
    @NotNull
    private final NodeFactory nodeFactory;

    /** Nodes the scanner reported during the current update, by model path. */
    private final Map<FileKey, FileNode2> reportedFiles = new LinkedHashMap<>();
    private final Map<FileKey, DirectoryNode> reportedDirectories = new LinkedHashMap<>();
    /** Directories whose content changed, with the nodes added to and removed from them. */
    private final Map<VcsDirectory, List> added = new LinkedHashMap<>();
    private final Map<VcsDirectory, List> removed = new LinkedHashMap<>();
    private DirectoryHistory history;
    /** The ranges of the current update, with their full model paths: only nodes within them go when unreported. */
    private RangeSet requested = new RangeSet();

    /**
     * @param scanChildren  whether ranges inside nested working copies are handed on to them
     * @param modelHistory  the history of the model's root directory
     * @param workingCopy   the context of the working copy being scanned
     */
    public TreeUpdater(@NotNull StateScanner scanner, boolean scanChildren, @NotNull DirectoryHistory modelHistory,
                       @NotNull WorkingCopyModel model, @NotNull EntryMatcher matcher, @NotNull NodeContext workingCopy,
                       @NotNull NodeFactory nodeFactory) {
        this.scanner = scanner;
        this.scanChildren = scanChildren;
        this.modelHistory = modelHistory;
        this.model = model;
        this.matcher = matcher;
        this.workingCopy = workingCopy;
        this.nodeFactory = nodeFactory;
    }

    /**
     * @param ranges   the ranges to scan, with their full model paths
     * @param pending  receives the ranges that belong to nested working copies
     * @param history  the history of the directory of the working-copy root
     * @param reporter reports the nodes the model holds within a range
     */
    public void update(@NotNull List ranges, @NotNull ScanRanges pending, @NotNull ScanBookkeeper bookkeeper,
                       @NotNull DirectoryHistory history, @NotNull EntryReporter reporter) throws VcsException {
        model.assertLockHeld();
        this.history = history;
        final VcsDirectory root = history.getCurrent();
        final FileKey rootKey = root.getRevision();
        final RangeSet own = new RangeSet();
        requested = new RangeSet();
        for (final Entry entry : (List<Entry>) ranges) {
            final FileKey path = entry.getPath();
            final FileKey relative = path.relativize(rootKey);
            if (relative == null) {
                continue;
            }
            final VcsDirectory nestedRoot = findNestedRoot(root, path);
            if (nestedRoot != null) {
                if (scanChildren) {
                    pending.add(nestedRoot.getRevision(), entry);
                }
                continue;
            }
            if (scanChildren && entry.getDepth() == Depth3.INFINITY) {
                handOnNestedRoots(root, path, pending);
            }
            own.add(new Entry(relative, entry.getDepth()));
            requested.add(entry);
        }
        if (own.isEmpty()) {
            return;
        }

        reportedFiles.clear();
        reportedDirectories.clear();
        added.clear();
        removed.clear();
        final RangeSet processed = scanner.processNode(own, root.requireEntry(), this, reporter, this, pending, workingCopy);
        if (processed == null) {
            return;
        }
        final RangeSet covered = new RangeSet();
        for (final Entry entry : processed.getEntries()) {
            covered.add(new Entry(rootKey.append(entry.getPath()), entry.getDepth()));
        }
        applyDirectories(rootKey);
        applyFiles();
        removeUnreported(history.getCurrent(), covered);
        describeChanged(bookkeeper);
    }

    @Override
    @Nullable
    public FileNode2 findStatus(FileKey path, boolean tracked) {
        path = toModelPath(path);
        if (tracked) {
            final FileNode2 reported = reportedFiles.get(path);
            if (reported != null) {
                return reported;
            }
        }
        final FileKey parentPath = path.getParent();
        final VcsDirectory parent = parentPath != null ? findDirectory(parentPath) : null;
        return parent != null ? parent.findFile(path.getName()) : null;
    }

    @Override
    @Nullable
    public DirectoryNode findNode(FileKey path, boolean tracked) {
        path = toModelPath(path);
        if (tracked) {
            final DirectoryNode reported = reportedDirectories.get(path);
            if (reported != null) {
                return reported;
            }
        }
        final VcsDirectory directory = findDirectory(path);
        return directory != null ? directory.getEntry() : null;
    }

    /**
     * The context that nodes at the path belong to: that of the deepest directory the model holds
     * on the way to it.
     */
    @Override
    public NodeContext getStore(FileKey path) {
        final VcsDirectory directory = NodeLookup.findDirectory(path, true, false, modelHistory, model);
        return directory != null ? directory.getWorkingCopy() : workingCopy;
    }

    @Override
    public void updateStatus(FileNode2 fileNode) {
        reportedFiles.put(fileNode.getKey(), fileNode);
    }

    @Override
    public void updateNode(DirectoryNode directoryNode) {
        reportedDirectories.put(directoryNode.getKey(), directoryNode);
    }

    /**
     * Paths outside the scanned working copy are read as relative to its root.
     */
    @NotNull
    private FileKey toModelPath(@NotNull FileKey path) {
        final FileKey rootKey = history.getCurrent().getRevision();
        return rootKey.isAncestorOrSelfOf(path) ? path : rootKey.append(path);
    }

    @Nullable
    private VcsDirectory findDirectory(@NotNull FileKey path) {
        return NodeLookup.findDirectory(path, true, true, modelHistory, model);
    }

    /**
     * The nested working-copy root strictly below the root that holds the path, if any.
     */
    @Nullable
    private static VcsDirectory findNestedRoot(@NotNull VcsDirectory root, @NotNull FileKey path) {
        VcsDirectory directory = root;
        while (true) {
            VcsDirectory next = null;
            for (final Object child : directory.getSubdirectories()) {
                final VcsDirectory subdirectory = (VcsDirectory) child;
                if (subdirectory.getRevision().isAncestorOrSelfOf(path)) {
                    next = subdirectory;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            if (next.isCurrent()) {
                return next;
            }
            directory = next;
        }
    }

    /**
     * Hands every nested working copy below the path its whole tree.
     */
    private static void handOnNestedRoots(@NotNull VcsDirectory directory, @NotNull FileKey path, @NotNull ScanRanges pending) {
        for (final Object child : directory.getSubdirectories()) {
            final VcsDirectory subdirectory = (VcsDirectory) child;
            final FileKey key = subdirectory.getRevision();
            if (!key.isAncestorOrSelfOf(path) && !path.isAncestorOrSelfOf(key)) {
                continue;
            }
            if (subdirectory.isCurrent() && path.isAncestorOrSelfOf(key)) {
                pending.add(key, new Entry(key, Depth3.INFINITY));
            } else {
                handOnNestedRoots(subdirectory, path, pending);
            }
        }
    }

    private void applyDirectories(@NotNull FileKey rootKey) {
        final List<FileKey> keys = new ArrayList<>(reportedDirectories.keySet());
        keys.sort(NodeFilter.COMPARATOR);
        for (final FileKey key : keys) {
            final DirectoryNode node = reportedDirectories.get(key);
            if (key.equals(rootKey)) {
                final VcsDirectory root = history.getCurrent();
                if (root.getEntry() != node) {
                    replaceEntry(root, node);
                }
                continue;
            }
            final VcsDirectory parent = ensureDirectory(key.requireParent());
            final VcsDirectory existing = parent.findSubdirectory(key.getName());
            if (existing == null) {
                addDirectory(parent, node);
            } else if (existing.getEntry() != node) {
                if (existing.getEntry() != null && matcher.matchesEntry(existing.getEntry(), node)) {
                    replaceEntry(existing, node);
                } else {
                    parent.removeSubdirectory(existing);
                    record(removed, parent, existing.getEntry());
                    addDirectory(parent, node);
                }
            }
        }
    }

    private void applyFiles() {
        for (final FileNode2 file : reportedFiles.values()) {
            final VcsDirectory parent = ensureDirectory(file.getKey().requireParent());
            final FileNode2 existing = parent.findFile(file.getName());
            if (existing == null) {
                parent.addFile(file);
                record(added, parent, file);
            } else if (existing != file) {
                if (matcher.matchesFile(existing, file)) {
                    parent.replaceFile(existing, file);
                    record(added, parent, null);
                } else {
                    final List<FileNode2> files = new ArrayList<>(parent.getFiles());
                    files.remove(existing);
                    parent.setFiles(files);
                    parent.addFile(file);
                    record(removed, parent, existing);
                    record(added, parent, file);
                }
            }
        }
    }

    /**
     * Removes the nodes within the processed ranges, and within the requested ones (a file's scan
     * processes its whole parent), that the scanner did not report; the contents
     * of filtered directories go as well. Nested working copies are left to their own scans.
     */
    private void removeUnreported(@NotNull VcsDirectory directory, @NotNull RangeSet covered) {
        final DirectoryNode entry = directory.getEntry();
        final boolean filtered = entry != null && scanner.isFiltered(entry);
        final List<FileNode2> keptFiles = new ArrayList<>();
        for (final Object item : directory.getFiles()) {
            final FileNode2 file = (FileNode2) item;
            if (filtered || covered.covers(file.getKey(), true) && requested.covers(file.getKey(), true) && !reportedFiles.containsKey(file.getKey())) {
                record(removed, directory, file);
            } else {
                keptFiles.add(file);
            }
        }
        if (keptFiles.size() != directory.getFiles().size()) {
            directory.setFiles(keptFiles);
        }
        for (final Object item : new ArrayList<Object>(directory.getSubdirectories())) {
            final VcsDirectory subdirectory = (VcsDirectory) item;
            final FileKey key = subdirectory.getRevision();
            if (filtered || covered.covers(key, false) && requested.covers(key, false) && !reportedDirectories.containsKey(key)) {
                directory.removeSubdirectory(subdirectory);
                record(removed, directory, subdirectory.getEntry());
            } else if (!subdirectory.isCurrent() && isBelowOrAbove(key, covered)) {
                removeUnreported(subdirectory, covered);
            }
        }
    }

    private static boolean isBelowOrAbove(@NotNull FileKey key, @NotNull RangeSet covered) {
        for (final Entry entry : covered.getEntries()) {
            if (key.isAncestorOrSelfOf(entry.getPath()) || entry.getPath().isAncestorOrSelfOf(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the scanner describe every changed directory and its ancestors up to the root anew,
     * deepest first, and puts the results into the tree.
     */
    private void describeChanged(@NotNull ScanBookkeeper bookkeeper) throws VcsException {
        final VcsDirectory root = history.getCurrent();
        final Set<VcsDirectory> changed = new LinkedHashSet<>(added.keySet());
        changed.addAll(removed.keySet());
        final Set<VcsDirectory> all = new LinkedHashSet<>(changed);
        for (final VcsDirectory directory : changed) {
            for (VcsDirectory parent = directory; parent != null; parent = parent.getParent()) {
                all.add(parent);
                if (parent == root) {
                    break;
                }
            }
        }
        final List<VcsDirectory> ordered = new ArrayList<>(all);
        ordered.sort((dir1, dir2) -> NodeFilter.COMPARATOR.compare(dir2.getRevision(), dir1.getRevision()));
        for (final VcsDirectory directory : ordered) {
            if (directory.getEntry() == null) {
                continue;
            }
            // The merge result names the nodes the scanner may drop (it keeps them only while
            // versioned and deleted): the files this update removed as its files to drop, the
            // directories as its removed ones; added nodes stay.
            final List removedFiles = new ArrayList();
            final List removedDirectories = new ArrayList();
            for (final Object node : removed.getOrDefault(directory, new ArrayList())) {
                (node instanceof DirectoryNode ? removedDirectories : removedFiles).add(node);
            }
            final MergeResult result = new MergeResult(directory.requireEntry(), changed.contains(directory),
                    new ArrayList(directory.getFiles()), VcsDirectory.entriesOf(directory.getSubdirectories()),
                    removedFiles, removedDirectories);
            final PartitionResult description = scanner.describe(result);
            final VcsDirectory current = description.getEntry() != directory.getEntry()
                    ? replaceEntry(directory, description.getEntry()) : directory;
            current.setFiles(description.getFiles());
            for (final Object item : new ArrayList<Object>(current.getSubdirectories())) {
                final VcsDirectory subdirectory = (VcsDirectory) item;
                if (!description.getDirectories().contains(subdirectory.getEntry())) {
                    current.removeSubdirectory(subdirectory);
                }
            }
            scanner.markNode(current.requireEntry());
            bookkeeper.markChanged(current, false);
        }
    }

    /**
     * The directory at the path, created with unscanned nodes where the tree lacks it.
     */
    @NotNull
    private VcsDirectory ensureDirectory(@NotNull FileKey key) {
        final VcsDirectory existing = findDirectory(key);
        if (existing != null) {
            return existing;
        }
        final VcsDirectory parent = ensureDirectory(key.requireParent());
        final DirectoryNode node = nodeFactory.createDirectoryNode(model.resolvePath(FileKey.ROOT), key, parent.getWorkingCopy());
        return addDirectory(parent, node);
    }

    @NotNull
    private VcsDirectory addDirectory(@NotNull VcsDirectory parent, @NotNull DirectoryNode node) {
        final VcsDirectory directory = VcsDirectory.createChild(parent, node.getContext(), node);
        parent.addSubdirectory(directory);
        record(added, parent, node);
        return directory;
    }

    /**
     * Puts a directory with the new node in the place of the old one, keeping its content.
     */
    @NotNull
    private VcsDirectory replaceEntry(@NotNull VcsDirectory directory, @NotNull DirectoryNode node) {
        final VcsDirectory replacement = VcsDirectory.createChild(directory.getParent(), node.getContext(), node);
        history.replaceDirectory(directory, replacement);
        moveRecords(added, directory, replacement);
        moveRecords(removed, directory, replacement);
        record(added, replacement, null);
        return replacement;
    }

    private static void moveRecords(@NotNull Map<VcsDirectory, List> records, @NotNull VcsDirectory from, @NotNull VcsDirectory to) {
        final List nodes = records.remove(from);
        if (nodes != null) {
            records.computeIfAbsent(to, directory -> new ArrayList()).addAll(nodes);
        }
    }

    /**
     * Records a change of the directory; a null node marks it changed without naming a node.
     */
    private static void record(@NotNull Map<VcsDirectory, List> records, @NotNull VcsDirectory directory, @Nullable Object node) {
        final List nodes = records.computeIfAbsent(directory, key -> new ArrayList());
        if (node != null) {
            nodes.add(node);
        }
    }
}
