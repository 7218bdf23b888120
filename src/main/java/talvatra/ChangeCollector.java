/*
 * Collects working-copy status into a ChangeSet during a tree walk: onLockInfo and onStatus
 * receive entry callbacks, screen out problem cases or skipped kinds, and pass the rest to
 * processEntry. processEntry maps each action to at most one change item and updates the side sets
 * of paths. The constructor flags decide whether missing and unversioned entries produce items and
 * whether parent directories are tracked as handled or missing. After the walk, callers read
 * getChanges, which first merges counterpart pairs through pairMoves, and the unmodifiable views
 * of the side sets, which still reflect later additions.
 */
package talvatra;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree-walk listener that turns per-entry status callbacks into a ChangeSet plus side sets of
 * paths (removed directories, missing, removed/changed parents, tree conflicts) read back after
 * the walk.
 */
final class ChangeCollector extends NullTreeWalkListener {

    private final ChangeSet changes = new ChangeSet();
    /**
     * Repository paths of directories reported with the REMOVED action; removed files are not
     * listed here.
     */
    private final Set removedDirs = new HashSet();
    /**
     * Directory paths seen while trackHandled is on that no entry beneath them has yet claimed as
     * its parent; a later entry inside the directory takes it out again.
     */
    private final Set missingPaths = new HashSet();
    /**
     * Unversioned directories that received an UnversionedChange; onStatus uses this set to
     * withdraw those items once a typed node appears at the same path.
     */
    private final Set unversionedDirs = new HashSet();
    /**
     * Parents of entries other than REMOVED or MISSING ones, filled only when trackHandled is set.
     */
    private final Set handledPaths = new HashSet();
    /**
     * Paths of replaced lock-info entries, kept when collectUnversioned is set or processEntry
     * handled the entry.
     */
    private final Set removedParents = new HashSet();
    /**
     * Paths of entries reported as switched; this is the entry's own path, not its parent.
     */
    private final Set changedParents = new HashSet();
    /**
     * File paths that produced a ConflictProblem; conflicted directories are left out.
     */
    private final Set treeConflictPaths = new HashSet();
    /**
     * Supplies the added and removed counterparts that pairMoves folds into one CaseChangedItem.
     */
    private final CaseChangeTracker pathResolver;
    private final boolean addUnversionedFiles;
    private final boolean reportMissing;
    private final boolean collectUnversioned;
    private final boolean trackHandled;
    private final SourceUrl sourceUrl;
    private final boolean skipChangelist;
    private final LocalState progressReporter;
    private final SvnSession context;
    /**
     * Parent directory last shown in the progress text, so processEntry updates the text only when
     * the walk reaches another directory.
     */
    private RepoPath2 currentTarget;

    /**
     * Stores the settings only; nothing is read or walked until the listener callbacks arrive.
     */
    public ChangeCollector(SvnSession context, SourceUrl sourceUrl, boolean addUnversionedFiles, boolean reportMissing, boolean collectUnversioned, boolean trackHandled, boolean skipChangelist, CaseChangeTracker caseChangeTracker, LocalState progressReporter) {
        this.context = context;
        this.skipChangelist = skipChangelist;
        this.progressReporter = progressReporter;
        this.addUnversionedFiles = addUnversionedFiles;
        this.reportMissing = reportMissing;
        this.collectUnversioned = collectUnversioned;
        this.trackHandled = trackHandled;
        this.pathResolver = caseChangeTracker;
        this.sourceUrl = sourceUrl;
    }

    /**
     * Checks run in a fixed order and the first match wins: inconsistent line endings under one of
     * six problem kinds, then a phantom, then a null working-copy lock, each giving an
     * uncommittable item. Anything else goes to processEntry with the kind's code as its action.
     * Example: a MODIFIED_FILE with consistent line endings, a lock present and an EOL check of
     * MISMATCH is passed on as EOL_RESOLVED.
     */
    @Override
    public void onLockInfo(DirStatus dirStatus) {
        RepoPath2 target = sourceUrl.locate(dirStatus.getAbsolutePath(), NodeInfo.FILE).getRepoPath();
        // Entries carrying an error are dropped without any item when skipChangelist is set.
        if (dirStatus.getError() != null && skipChangelist) {
            return;
        }

        ReposLocation location = new ReposLocation(target, false);
        ProblemKind problemKind = ProblemKind.classify(dirStatus);

        // isTextFile comes last in this condition, so file contents and properties are read only
        // for the six listed kinds.
        if ((problemKind == ProblemKind.MISSING_FILE
                || problemKind == ProblemKind.OBSTRUCTED_FILE
                || problemKind == ProblemKind.MODIFIED_DIR
                || problemKind == ProblemKind.MODIFIED_FILE
                || problemKind == ProblemKind.OBSTRUCTED_DIR
                || problemKind == ProblemKind.MISSING_DIR) && isTextFile(dirStatus.getAbsolutePath())) {
            changes.add(new InconsistentEolProblem(this, location, ProblemKind.INCONSISTENT_EOL));
            return;
        }

        if (problemKind == ProblemKind.PHANTOM) {
            changes.add(new PhantomProblem(this, location, ProblemKind.PHANTOM));
            return;
        }

        // A null working-copy lock ends handling here, so the EOL reclassification below only sees
        // entries that have a lock.
        if (dirStatus.getWcLocked() == null) {
            changes.add(new ContentInaccessibleProblem(this, location, ProblemKind.CONTENT_INACCESSIBLE));
            return;
        }

        if ((problemKind == ProblemKind.MODIFIED_FILE || problemKind == ProblemKind.MODIFIED_DIR)
                && EolCheck.check(dirStatus) == EolCheck.MISMATCH) {
            problemKind = ProblemKind.EOL_RESOLVED;
        }

        // The kind's code becomes the processEntry action, so its mapping decides which change
        // item, if any, is created.
        boolean handled = processEntry(location, dirStatus, (SvnNodeKind) Preconditions.checkNotNull(problemKind.getCode()));
        // A replaced entry counts as a removed parent even when processEntry left it unhandled,
        // provided collectUnversioned is set.
        if (dirStatus.isReplaced() && (collectUnversioned || handled)) {
            removedParents.add(target);
        }
    }

    /**
     * Plain status entries are located and placed as directories, unlike lock-info entries, which
     * are placed as files.
     */
    @Override
    public void onStatus(FileStatus fileStatus) {
        RepoPath2 target = sourceUrl.locate(fileStatus.getAbsolutePath(), NodeInfo.DIR).getRepoPath();
        SvnNodeKind nodeKind = SvnNodeKind.kindOf(fileStatus);

        // When a path already recorded as an unversioned directory shows up again with a real node
        // kind, its UnversionedChange is withdrawn and nothing new is added; NONE and UNKNOWN
        // entries fall through to normal handling.
        if (unversionedDirs.contains(target) && nodeKind != SvnNodeKind.NONE && nodeKind != SvnNodeKind.UNKNOWN) {
            for (CommitItem2 item : (Iterable<CommitItem2>) changes) {
                if (item instanceof UnversionedChange && item.getStatus().getRepoPath().equals(target)) {
                    changes.removeIfSame(item);
                }
            }
            return;
        }

        ReposLocation location = new ReposLocation(target, true);
        // Symlinks and externals never create items.
        if (nodeKind == SvnNodeKind.SYMLINK || nodeKind == SvnNodeKind.EXTERNAL) {
            return;
        }

        processEntry(location, fileStatus, nodeKind);
    }

    /**
     * Drops every change at the conflict's their, base, my or property-reject file; files that
     * sourceUrl cannot locate are skipped, so a conflict with none of them locatable removes
     * nothing.
     */
    public void collectChanges(@NotNull ConflictInfo conflict) {
        if (conflict == null) {
            throwNullError(0);
        }
        for (RepoPath2 t : (Set<RepoPath2>) collectPaths(sourceUrl, conflict)) {
            changes.removeByPath(t);
        }
    }

    /**
     * Read-only view; additions made by the collector afterwards are still visible through it.
     */
    public Set getRemovedParents() {
        return Collections.unmodifiableSet(removedParents);
    }

    public Set getChangedParents() {
        return Collections.unmodifiableSet(changedParents);
    }

    public Set getRemovedDirs() {
        return Collections.unmodifiableSet(removedDirs);
    }

    public Set getMissingPaths() {
        return Collections.unmodifiableSet(missingPaths);
    }

    public Set getTreeConflictPaths() {
        return Collections.unmodifiableSet(treeConflictPaths);
    }

    /**
     * Runs pairMoves on every call, which edits the live set in place, so the merge covers the
     * items collected up to that call.
     */
    public ChangeSet getChanges() {
        pairMoves();
        return changes;
    }

    /**
     * Returns true exactly when an item was added. Whether or not an item is made, it also updates
     * the progress text per parent directory and the switched-path set. When trackHandled is on,
     * it also updates the handled and missing path sets.
     */
    private boolean processEntry(@NotNull ReposLocation location, @NotNull EntryStatus entry, @NotNull SvnNodeKind action) {
        // Null arguments use codes 1 to 3, which throwNullError turns into argument indexes 0 to
        // 2.
        if (location == null) {
            throwNullError(1);
        }
        if (entry == null) {
            throwNullError(2);
        }
        if (action == null) {
            throwNullError(3);
        }

        ContentClass contentClass = ContentClass.classify(entry);
        // The parent may be null; then the progress text and handledPaths stay untouched.
        RepoPath2 target = location.getRepoPath().getParent(false);
        if (target != null && !Objects.equals(this.currentTarget, target)) {
            progressReporter.setText(Strings.localize("Scanning " + target.getDisplayPath()));
            this.currentTarget = target;
        }

        boolean handled;
        // Tree conflicts are tested before the action, so a conflicted entry yields only a
        // TreeConflictProblem whatever its action.
        if (entry.isTreeConflicted()) {
            this.changes.add(new TreeConflictProblem(this, location, ProblemKind.TREE_CONFLICT));
            handled = true;
        } else if (action == SvnNodeKind.ADDED) {
            this.changes.add(new CommittableItem(location, ChangeKind.ADDED));
            handled = true;
        } else if (action == SvnNodeKind.COPIED) {
            this.changes.add(new CommittableItem(location, ChangeKind.COPIED));
            handled = true;
        } else if (action == SvnNodeKind.MOVED) {
            // The move source is rebuilt from the entry path and its moved-from key, then located
            // as a file.
            RepoPath2 deleted = this.sourceUrl.locate(PathNormalizer.toRealPath(entry.getPath(), entry.getMovedFrom()), NodeInfo.FILE).getRepoPath();
            this.changes.add(new MovedChange(location, deleted));
            handled = true;
        } else if (action == SvnNodeKind.REMOVED) {
            // Directories are also remembered in removedDirs; removed files only get the item.
            if (location.isDirectory()) {
                this.removedDirs.add(location.getRepoPath());
            }
            this.changes.add(new CommittableItem(location, ChangeKind.REMOVED));
            handled = true;
        } else if (action == SvnNodeKind.MISSING) {
            // With reportMissing off, missing entries make no item and count as unhandled.
            if (this.reportMissing) {
                this.changes.add(new MissingChange(location));
                handled = true;
            } else {
                handled = false;
            }
        } else if (action == SvnNodeKind.MODIFIED || action == SvnNodeKind.MERGED) {
            // Binary content gets the content-only kind; any other content class is treated as
            // content plus properties.
            if (contentClass == ContentClass.BINARY) {
                this.changes.add(new CommittableItem(location, ChangeKind.MODIFIED_CONTENT));
            } else {
                this.changes.add(new CommittableItem(location, ChangeKind.MODIFIED_CONTENT_PROPERTIES));
            }
            handled = true;
        } else {
            if (action == SvnNodeKind.PROPERTIES_MODIFIED) {
                // Property-only changes on binary files are ignored and count as unhandled.
                if (contentClass != ContentClass.BINARY) {
                    this.changes.add(new CommittableItem(location, ChangeKind.MODIFIED_PROPERTIES));
                    handled = true;
                } else {
                    handled = false;
                }
            } else if (action == SvnNodeKind.REPLACED) {
                FileKey fileKey = entry.getMovedFrom();
                // A replacement with a moved-from key is recorded as a move; without one it stays
                // a plain replacement.
                if (fileKey != null) {
                    RepoPath2 deleted = this.sourceUrl.locate(PathNormalizer.toRealPath(entry.getPath(), fileKey), NodeInfo.FILE).getRepoPath();
                    this.changes.add(new MovedChange(location, deleted));
                } else {
                    this.changes.add(new CommittableItem(location, ChangeKind.REPLACED));
                }
                handled = true;
            } else if (action == SvnNodeKind.UNVERSIONED) {
                if (this.addUnversionedFiles) {
                    this.changes.add(new UnversionedChange(location));
                    // Only directories go into unversionedDirs, which onStatus checks later.
                    if (location.isDirectory()) {
                        this.unversionedDirs.add(location.getRepoPath());
                    }
                    handled = true;
                } else {
                    handled = false;
                }
            } else if (action == SvnNodeKind.CONFLICT) {
                this.changes.add(new ConflictProblem(this, location, ProblemKind.TREE_CONFLICT));
                if (location.isFile()) {
                    this.treeConflictPaths.add(location.getRepoPath());
                }
                handled = true;
            } else if (action == SvnNodeKind.OBSTRUCTED) {
                this.changes.add(new ObstructedCommitNode(this, location, location.isDirectory() ? ProblemKind.OBSTRUCTED_DIR : ProblemKind.OBSTRUCTED_FILE));
                handled = true;
            } else {
                handled = false;
            }
        }

        // Switched entries are recorded regardless of the action or the handled result.
        if (entry.isSwitched()) {
            this.changedParents.add(location.getRepoPath());
        }

        // Example: an entry for sub/ that arrives before any entry inside it marks its parent as
        // handled, then lands in missingPaths; a later entry sub/x marks sub as handled and
        // removes it again. REMOVED and MISSING entries never mark their parent.
        if (this.trackHandled) {
            if (target != null && action != SvnNodeKind.REMOVED && action != SvnNodeKind.MISSING) {
                this.handledPaths.add(target);
                this.missingPaths.remove(target);
            }
            if (location.isDirectory() && !this.handledPaths.contains(location.getRepoPath())) {
                this.missingPaths.add(location.getRepoPath());
            }
        }
        return handled;
    }

    /**
     * Replaces each file item whose path has both an added and a removed counterpart with one
     * CaseChangedItem at the added counterpart. Both counterparts go into a local set, so when two
     * items lead to the same pair, both are removed but only the first adds the merged item.
     * Non-file items are skipped.
     */
    private void pairMoves() {
        Set set = new HashSet();
        for (CommitItem2 item : (Iterable<CommitItem2>) this.changes) {
            ReposLocation location = item.getStatus();
            if (!location.isFile()) {
                continue;
            }
            RepoPath2 t = this.pathResolver.getAddedCounterpart(location.getRepoPath());
            RepoPath2 t1 = this.pathResolver.getRemovedCounterpart(location.getRepoPath());
            if (t != null && t1 != null) {
                this.changes.removeIfSame(item);
                if (!set.contains(t) && !set.contains(t1)) {
                    set.add(t);
                    set.add(t1);
                    this.changes.add(new CaseChangedItem(ReposLocation.of(t, location.isDirectory())));
                }
            }
        }
    }

    /**
     * Returns true only for a regular file whose svn:mime-type is not binary, whose svn:eol-style
     * is set, and whose contents fail the consistent-line-endings check; every other case returns
     * false.
     */
    private boolean isTextFile(Path path) {
        if (!Files.isRegularFile(path)) {
            return false;
        }
        Map properties = readProperties(path);
        String mimeType = getProperty(properties, "svn:mime-type");
        String eolStyle = getProperty(properties, "svn:eol-style");
        // The eol-style half of this test holds only when the property is present.
        if (!SvnProperties.isBinaryMimeType(mimeType) && (eolStyle == null ? true : false) == false) {
            InputStream stream = null;
            try {
                stream = Files.newInputStream(path);
                return !NewlineDetector.hasConsistentLineEndings(stream);
            } catch (IOException ex) {
                // Read failures surface as CacheException; the finally block still closes the
                // stream.
                throw new CacheException(ex);
            } finally {
                WriterUtils.closeQuietly((Closeable) stream);
            }
        }
        return false;
    }

    /**
     * Opens a new session from context on each call and copies the path's properties; a null copy
     * triggers code 5, an IllegalStateException.
     */
    @NotNull
    private Map readProperties(@NotNull Path path) {
        if (path == null) {
            throwNullError(4);
        }
        Map properties = SvnProperty.copyMap(this.context.createSession().getProperties(path));
        if (properties == null) {
            throwNullError(5);
        }
        return properties;
    }

    /**
     * Collecting into a set means conflict files that locate to the same path are removed only
     * once.
     */
    private static Set collectPaths(SourceUrl sourceUrl, ConflictInfo conflict) {
        Set set = new HashSet();
        ReposLocation location1 = sourceUrl.tryLocate(conflict.getTheirPath(), NodeInfo.FILE);
        if (location1 != null) {
            set.add(location1.getRepoPath());
        }
        ReposLocation location2 = sourceUrl.tryLocate(conflict.getBasePath(), NodeInfo.FILE);
        if (location2 != null) {
            set.add(location2.getRepoPath());
        }
        ReposLocation location3 = sourceUrl.tryLocate(conflict.getMyPath(), NodeInfo.FILE);
        if (location3 != null) {
            set.add(location3.getRepoPath());
        }
        ReposLocation location4 = sourceUrl.tryLocate(conflict.getPropertyRejectPath(), NodeInfo.FILE);
        if (location4 != null) {
            set.add(location4.getRepoPath());
        }
        return set;
    }

    /**
     * Returns null when the property is absent; codes 6 and 7 report null arguments as indexes 0
     * and 1.
     */
    @Nullable
    private static String getProperty(@NotNull Map map, @NotNull String name) {
        if (map == null) {
            throwNullError(6);
        }
        if (name == null) {
            throwNullError(7);
        }
        SvnProperty item = (SvnProperty) map.get(name);
        return item != null ? StringUtil.trimToNull(item.getValueString()) : null;
    }

    private static void throwNullError(int i) {
        String message;
        switch (i) {
            case 5:
                message = "@NotNull method must not return null";
                break;
            default:
                message = "Argument %s for @NotNull parameter must not be null";
                break;
        }
        int argCount;
        switch (i) {
            case 5:
                argCount = 0;
                break;
            default:
                argCount = 1;
                break;
        }
        Object[] args = new Object[argCount];
        switch (i) {
            case 2:
            case 7:
                args[0] = "1";
                break;
            case 3:
                args[0] = "2";
                break;
            case 5:
                break;
            default:
                args[0] = "0";
                break;
        }
        String formatted = String.format(message, args);
        RuntimeException exception;
        switch (i) {
            case 5:
                exception = new IllegalStateException(formatted);
                break;
            default:
                exception = new IllegalArgumentException(formatted);
                break;
        }
        throw exception;
    }
}
