/*
 * Records, during a status walk, which working copy or external (a ChangeKey) each visited path
 * belongs to, then splits a commit into one CommitSettings per key. Status callbacks go through
 * visitNode to recordExternal. recordExternal stores roots directly; for other entries it loads
 * the enclosing root with ensureInfoLoaded and then inherits it through findOrLoadInfo, all in the
 * shared infoByPath map. computeCommits must run after the walk. It filters items, move groups,
 * nodes and exclusions down to each key's paths and numbers the resulting settings in the supplied
 * comparator's order.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ExternalsCollector extends NullTreeWalkListener {
    /**
     * Maps a file-system path to the ChangeKey of the working copy containing it; the walk fills
     * it and computeCommits reads it.
     */
    private final Map infoByPath = new HashMap();
    private final SourceUrl pathFactory;
    /**
     * When it shares a repository root with a group's key, it replaces that key's path for the
     * bugtraq properties lookup.
     */
    private final RepoPath2 preferredTarget;
    private final Comparator externalOrder;
    private final SvnSession clientContext;

    public ExternalsCollector(@NotNull SourceUrl pathFactory, @Nullable RepoPath2 preferredTarget, @NotNull Comparator externalOrder, @NotNull SvnSession clientContext) {
        this.pathFactory = pathFactory;
        this.preferredTarget = preferredTarget;
        this.externalOrder = externalOrder;
        this.clientContext = clientContext;
    }
    @Override
    public void onLockInfo(DirStatus status) {
        // Lock-info callbacks are located as files and never count as working-copy roots; status
        // callbacks are located as directories and pass their own root flag.
        this.visitNode(status, NodeInfo.FILE, false);
    }
    @Override
    public void onStatus(FileStatus status) {
        this.visitNode(status, NodeInfo.DIR, status.isWorkingCopyRoot());
    }
    private void visitNode(EntryStatus status, NodeInfo nodeType, boolean be) {
        ReposLocation location = this.pathFactory.locate(status.getAbsolutePath(), nodeType);
        this.recordExternal(location, status, be);
    }
    public Set computeCommits(ChangeSet items, Set objsToCommit, Set affectedNodes, Set excluded, SvnSession sess) {
        // Exclusions must be a subset of the affected nodes.
        Preconditions.checkArgument(affectedNodes.containsAll(excluded));
        HashMap<RepoPath2, ChangeKey> knownPaths = new HashMap<RepoPath2, ChangeKey>();
        ExternalsCollector.collectEntries(items, affectedNodes, this.infoByPath, knownPaths);
        // Distinct keys only, since many paths share one key.
        ArrayList externalInfos2 = new ArrayList(new HashSet(this.infoByPath.values()));
        if (externalInfos2.isEmpty()) {
            return Collections.emptySet();
        }
        // With a single key, everything is passed on unfiltered, with order value 0.
        if (externalInfos2.size() == 1) {
            ChangeKey key1 = (ChangeKey)externalInfos2.get(0);
            return Collections.singleton(new CommitSettings(objsToCommit, affectedNodes, this.toTarget(key1, sess), key1, items, null, excluded, 0));
        }
        // After sorting by the comparator, each key's index becomes the last CommitSettings
        // argument; for example, keys sorted A, B, C get 0, 1 and 2.
        externalInfos2.sort((Comparator<ChangeKey>) (yp1, yp2) -> this.externalOrder.compare(yp1.getKey(), yp2.getKey()));
        HashMap<Object, Integer> externalOrder2 = new HashMap<Object, Integer>();
        for (int i = 0; i < externalInfos2.size(); ++i) {
            externalOrder2.put(externalInfos2.get(i), i);
        }
        HashSet<CommitSettings> targets = new HashSet<CommitSettings>();
        for (Object externalInfo : externalInfos2) {
            ChangeKey key = (ChangeKey)externalInfo;
            ChangeSet externalItems = new ChangeSet(items);
            HashSet externalObjects2 = new HashSet(objsToCommit);
            HashSet<RepoPath2> externalNodes2 = new HashSet<RepoPath2>(affectedNodes);
            HashSet<RepoPath2> externalExclusions2 = new HashSet<RepoPath2>(excluded);
            // Only paths mapped to this key survive the filters below. Paths with no recorded key
            // appear in no per-key settings at all.
            Set<RepoPath2> rootPathsList = ExternalsCollector.pathsWithInfo(knownPaths, key);
            Iterator iter = externalItems.iterator();
            while (iter.hasNext()) {
                CommitItem2 item = (CommitItem2)iter.next();
                // Items outside this key's paths are removed from the copied change set.
                if (rootPathsList.contains(item.getStatus().getRepoPath())) continue;
                externalItems.removeIfSame(item);
            }
            iter = externalObjects2.iterator();
            while (iter.hasNext()) {
                // A move group is kept only if its target and every candidate's source and target
                // belong to this key; a single outside candidate drops the whole group.
                MoveCandidateGroup targetDir = (MoveCandidateGroup)iter.next();
                if (!rootPathsList.contains(targetDir.getTarget())) {
                    iter.remove();
                    continue;
                }
                for (MoveCandidate candidate : (List<MoveCandidate>) targetDir.getCandidates()) {
                    if (rootPathsList.contains(candidate.getSource()) && rootPathsList.contains(candidate.getTarget())) continue;
                    iter.remove();
                    break;
                }
            }
            iter = externalNodes2.iterator();
            while (iter.hasNext()) {
                RepoPath2 targetDir = (RepoPath2)iter.next();
                if (rootPathsList.contains(targetDir)) continue;
                iter.remove();
            }
            iter = externalExclusions2.iterator();
            while (iter.hasNext()) {
                RepoPath2 targetDir = (RepoPath2)iter.next();
                if (rootPathsList.contains(targetDir)) continue;
                iter.remove();
            }
            // A key with nothing left after filtering produces no settings.
            if (externalItems.isEmpty() && externalObjects2.isEmpty() && externalNodes2.isEmpty() && externalExclusions2.isEmpty()) continue;
            targets.add(new CommitSettings(externalObjects2, externalNodes2, this.toTarget(key, sess), key, externalItems, null, externalExclusions2, (Integer)externalOrder2.get(key)));
        }
        return targets;
    }
    /**
     * Ignored entries are skipped. A root entry stores a key built from its repository root and
     * UUID, and records nothing when either is missing. Any other entry first makes sure its
     * enclosing root is loaded, then inherits that root's key.
     */
    private void recordExternal(ReposLocation dependentDir, EntryStatus status, boolean workingCopyRoot) {
        if (status.getNodeKind() == EntryPresence.IGNORED) {
            return;
        }
        ConflictResolver2 resolver = status.getRepositoryRoot();
        SvnUrl root = status.getRepositoryUrl();
        // Working-copy roots (an external that is a working copy of its own among them) record
        // their external directly; a status without a label records nothing.
        if (status.getRelativePath().isRoot() || workingCopyRoot) {
            Preconditions.checkArgument(dependentDir.isDirectory());
            if (resolver == null) {
                return;
            }
            String kind = resolver.getReposUuid();
            if (kind == null) {
                return;
            }
            ChangeKey externalInfo = new ChangeKey(dependentDir.getRepoPath(), (SvnUrl)Preconditions.checkNotNull(root), resolver.getRootUrl(), kind);
            this.infoByPath.put(dependentDir.getPath(), externalInfo);
            return;
        }
        if (!this.ensureInfoLoaded(dependentDir, status)) {
            return;
        }
        this.findOrLoadInfo(dependentDir.getRepoPath());
    }
    /**
     * Climbs one level per segment of the entry's relative path, so relative path x/y climbs two
     * levels to the directory where it becomes root; running out of parents returns false. A
     * stored key for that directory is reused when it matches. Otherwise svn info is read, a new
     * key is stored, and entries below the directory whose key is an ancestor of the new one are
     * switched to it, so the nearest root wins.
     */
    private boolean ensureInfoLoaded(ReposLocation dependentDir, EntryStatus status) {
        FileKey relativePath = status.getRelativePath();
        ReposLocation currentLocation = dependentDir;
        while (!relativePath.isRoot()) {
            currentLocation = currentLocation.getParent(false);
            if (currentLocation == null) {
                return false;
            }
            relativePath = (FileKey)Preconditions.checkNotNull(relativePath.getParent());
        }
        Path dependentDirPath = currentLocation.getPath();
        ChangeKey currentExternalInfo = (ChangeKey)this.infoByPath.get(dependentDirPath);
        if (currentExternalInfo != null && currentExternalInfo.getKey().equals(currentLocation.getRepoPath())) {
            return true;
        }
        Path root = WorkingCopy.resolveRoot(dependentDirPath, this.clientContext);
        if (!root.equals(dependentDirPath)) {
            // The climbed-to directory must itself be the working-copy root, otherwise this throws
            // with both paths.
            throw new CacheException2(root + "\n" + dependentDirPath);
        }
        Info svnInfo = UrlUtil.requireInfo(dependentDirPath, this.clientContext);
        SvnUrl root2 = SvnUrl.parse(svnInfo.getReposRootUrl());
        String uuid = (String)Preconditions.checkNotNull(svnInfo.getReposUUID());
        ChangeKey key = new ChangeKey(this.pathFactory.locate(dependentDirPath, NodeInfo.DIR).getRepoPath(), (SvnUrl)Preconditions.checkNotNull(SvnUrl.parse(svnInfo.getUrl())), root2, uuid);
        this.infoByPath.put(dependentDirPath, key);
        for (Path otherDir : (Set<Path>) new HashSet(this.infoByPath.keySet())) {
            if (PathUtil.relativize(dependentDirPath, otherDir) == null || otherDir.equals(dependentDirPath) || (currentExternalInfo = (ChangeKey)this.infoByPath.get(otherDir)) != null && !currentExternalInfo.getKey().isAncestorOf(key.getKey(), true)) continue;
            this.infoByPath.put(otherDir, key);
        }
        return true;
    }
    @Nullable
    private ChangeKey findOrLoadInfo(RepoPath2 dependentDir) {
        ChangeKey key = (ChangeKey)this.infoByPath.get(dependentDir.toFilePath());
        if (key != null) {
            return key;
        }
        ChangeKey parentExternalInfo = this.findOrLoadInfo(dependentDir.getParent(true));
        if (parentExternalInfo != null) {
            this.infoByPath.put(dependentDir.toFilePath(), parentExternalInfo);
        }
        return parentExternalInfo;
    }
    @Nullable
    private BugtraqPropertiesFinder toTarget(ChangeKey externalInfo, SvnSession sess) {
        RepoPath2 targetPath = externalInfo.getKey();
        if (this.preferredTarget != null && RepoRoot.rootOf(this.preferredTarget).equals(RepoRoot.rootOf(targetPath))) {
            targetPath = this.preferredTarget;
        }
        BugtraqPropertiesFinder found = BugtraqPropertiesFinder.find(sess, targetPath);
        return found;
    }
    /**
     * Maps every item path, and every path in the second set, to its recorded key; computeCommits
     * passes the affected nodes as that set. Paths without a recorded key are left out.
     */
    private static void collectEntries(ChangeSet items, Set objsToCommit, Map infoByPath, Map result) {
        for (RepoPath2 nodeInItem : (Set<RepoPath2>) ExternalsCollector.pathsOf(items)) {
            ChangeKey itemExternal = (ChangeKey)infoByPath.get(nodeInItem.toFilePath());
            if (itemExternal == null) continue;
            result.put(nodeInItem, itemExternal);
        }
        for (RepoPath2 objToCommit : (Set<RepoPath2>) objsToCommit) {
            ChangeKey objectExternal = (ChangeKey)infoByPath.get(objToCommit.toFilePath());
            if (objectExternal == null) continue;
            result.put(objToCommit, objectExternal);
        }
    }
    /**
     * Reverse lookup: collects every path whose mapped key equals the given one.
     */
    private static Set pathsWithInfo(Map knownPaths, ChangeKey key) {
        HashSet paths = new HashSet();
        for (RepoPath2 path : (Set<RepoPath2>) knownPaths.keySet()) {
            if (!Objects.equals(knownPaths.get(path), key)) continue;
            paths.add(path);
        }
        return paths;
    }
    private static Set pathsOf(ChangeSet items) {
        HashSet result = new HashSet();
        for (CommitItem2 item : (Iterable<CommitItem2>) items) {
            result.add(item.getStatus().getRepoPath());
        }
        return result;
    }
}
