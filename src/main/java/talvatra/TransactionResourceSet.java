/*
 * Computes the targets whose transactions are tracked for the attached project and hands them to
 * ChangeTracker through replaceSets. Every read through getChangeSets or getRemovableSets rebuilds
 * first, so results follow the current settings. setSource supplies the project and its settings
 * together, and all access runs on the UI thread. Working-copy targets always go into the second
 * set passed to replaceSets; the first set holds them only while automatic refresh is on, plus the
 * watched locations while those are shown.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

class TransactionResourceSet extends ChangeTracker {

    /**
     * Distinct repository URLs of the working copies in first-seen order; cleared on each rebuild.
     */
    private final List models = new ArrayList();
    /**
     * Targets from working copies, read by the comparator; watched locations are never added here.
     */
    private final Set visibleSet = new HashSet();
    private final ProjectSettings3 sink;
    private final Host repository;
    private RepositoryRoot projectModel;
    private TransactionSettings transactionSettings;

    public TransactionResourceSet(CacheSettings cacheSettings, ProjectSettings3 sink, Host repository) {
        super(cacheSettings);
        this.sink = sink;
        this.repository = repository;
    }

    public Set getChangeSets() {
        ApplicationContext.assertUiThread();
        rebuild();
        return getAllChanges();
    }

    public Set getRemovableSets() {
        ApplicationContext.assertUiThread();
        rebuild();
        return getAdded();
    }

    public void setSource(@Nullable RepositoryRoot projectModel, @Nullable TransactionSettings settings) {
        ApplicationContext.assertUiThread();
        this.projectModel = projectModel;
        transactionSettings = settings;
    }

    public boolean rebuild() {
        Map pathsByUrl;
        ApplicationContext.assertUiThread();
        models.clear();
        visibleSet.clear();
        if (projectModel == null) {
            // With no project, both collections stay empty, nothing is replaced, and true is
            // returned.
            return true;
        }
        pathsByUrl = new HashMap();
        PathList rootPaths = projectModel.getRootPaths();
        for (Iterator iterator = projectModel.getModels().iterator(); iterator.hasNext(); ) {
            WorkingCopyModel model = (WorkingCopyModel) iterator.next();
            SvnUrl e = model.getRepositoryState();
            // Several working copies may share one URL; only the first is kept, along with its
            // relative path.
            if (e == null || models.contains(e)) {
                continue;
            }
            models.add(e);
            pathsByUrl.put(e, RootPaths.toRelativePath(model.getRootPath(), rootPaths));
        }

        Set set = new HashSet();
        Set workingCopyKeys = new HashSet();
        HistoryFilter ko = HistorySettings.toFilter(transactionSettings.getDisplayRange());
        // Tag and branch resolution is used only while tags are shown; otherwise null is passed.
        NodeIndex hy = transactionSettings.isShowTags() ? repository.getNodeIndex() : null;
        Set seenTargets = new HashSet();
        for (Iterator urlIterator = models.iterator(); urlIterator.hasNext(); ) {
            SvnUrl e = (SvnUrl) urlIterator.next();
            String s = (String) pathsByUrl.get(e);
            // When no relative path was recorded, the project identifier is used as the name.
            ResolvedTarget jw = ResolvedTargetFactory.createResolvedTarget(s != null ? s
                                                                                    : sink.getProjectIdentifier(), e,
                                                                                   hy, true);
            // Different URLs can resolve to the same file and status; only the first such target
            // is kept.
            if (containsEquivalent(jw, seenTargets)) {
                continue;
            }
            seenTargets.add(jw);
            visibleSet.add(jw);
            PathKey kb = new PathKey(jw, ko);
            if (transactionSettings.isAutomaticRefresh()) {
                set.add(kb);
            }
            workingCopyKeys.add(kb);
        }

        if (transactionSettings.isShowAdditionalLocations()) {
            for (Iterator locationIterator = transactionSettings.getAdditionalLocations().getLocations().iterator(); locationIterator
                    .hasNext(); ) {
                WatchedLocation kh = (WatchedLocation) locationIterator.next();
                set.add(ResolvedTargetFactory.createResolvedPair(kh, hy, false));
            }
        }
        return replaceSets(set, workingCopyKeys);
    }

    public Comparator getComparator() {
        return (jw, jw1) -> {
            ApplicationContext.assertUiThread();
            // Orders targets by whether they came from a working copy, comparing the two flags
            // with ComparatorUtils.
            return ComparatorUtils.compare(visibleSet.contains(jw), visibleSet.contains(jw1));
        };
    }

    private static boolean containsEquivalent(ResolvedTarget target, Set set) {
        for (ResolvedTarget jw1 : (Set<ResolvedTarget>) set) {
            // Targets are equivalent when the files are equal and the statuses are equal, and two
            // null statuses count as equal.
            if (jw1.getFile().equals(target.getFile()) && Objects.equals(jw1.getStatus(), target.getStatus())) {
                return true;
            }
        }

        return false;
    }
}
