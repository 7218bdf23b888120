/*
 * Holds the data behind one commit-message view: the sorted commit item rows, the set of commit
 * settings, an optional bugtraq root, root path and revision, the edited message and the issue
 * entries. The constructor indexes every change of every settings by its repository path.
 * applyChanges uses that index to redistribute a new change set: it first empties each settings'
 * options and sets the message, then adds each change back to the settings that owned its path.
 */
package talvatra;

import com.miratra.common.io.Streams;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitRootsModel
{
    private final RepoPath2 rootInfo;
    private final List rootEntries;
    private final Set entrySet;
    private final BugtraqPropertiesFinder sourceRoot;
    private final SvnUrl sourceRevision;

    private final List filteredEntries;
    private final int minRevision;
    private final Map changeMap;
    private String message;

    public CommitRootsModel(@NotNull final List entries,
                            @NotNull final Set sets,
                            @Nullable final BugtraqPropertiesFinder sourceRoot,
                            @Nullable final RepoPath2 rootInfo,
                            @Nullable final SvnUrl sourceRevision)
    {
        this.rootInfo = rootInfo;
        this.sourceRoot = sourceRoot;
        this.sourceRevision = sourceRevision;
        // Copied so the caller's set is not shared, though the settings objects inside are, and
        // applyChanges mutates them.
        this.entrySet = new HashSet(sets);
        // Rows are ordered by uncommittable status, then selection, then change-type ordinal, then
        // path.
        this.rootEntries = Lists.sorted(entries, Groupings.combine(new StatusPredicate(this), new ActivePredicate(this), new RevisionFunction(this), Streams.comparing((Function<CommitItem3, String>) item -> item.getPath())));
        this.filteredEntries = new ArrayList();
        this.minRevision = minRevisionOf(sets);

        // Maps the repository path of each change to the commit settings it belongs to.
        this.changeMap = new HashMap();
        for (final Iterator i = this.entrySet.iterator(); i.hasNext();)
        {
            final CommitSettings settings = (CommitSettings) i.next();
            for (final Iterator j = settings.getOptions().iterator(); j.hasNext();)
            {
                final CommitItem2 change = (CommitItem2) j.next();
                // If two settings contain the same repository path, whichever the HashSet iterates
                // last wins.
                this.changeMap.put(change.getStatus().getRepoPath(), settings);
            }
        }

    }

    @Nullable
    public String getMessage()
    {
        return this.message;
    }

    public void setMessage(@Nullable final String message)
    {
        this.message = message;
    }

    @NotNull
    public List getEntries()
    {
        return this.rootEntries;
    }

    @Nullable
    public BugtraqPropertiesFinder getSourceRoot()
    {
        return this.sourceRoot;
    }

    @NotNull
    public List getFilteredEntries()
    {
        // A read-only view that still reflects later setFilteredEntries calls.
        return Collections.unmodifiableList(this.filteredEntries);
    }

    public void setFilteredEntries(final List entries)
    {
        this.filteredEntries.clear();
        this.filteredEntries.addAll(entries);
    }

    @Nullable
    public RepoPath2 getRootInfo()
    {
        return this.rootInfo;
    }

    @Nullable
    public SvnUrl getRevisionInfo()
    {
        return this.sourceRevision;
    }

    @NotNull
    public Set collectSets()
    {
        final Set sets = new HashSet();

        for (final Iterator i = this.entrySet.iterator(); i.hasNext();)
        {
            final CommitSettings settings = (CommitSettings) i.next();
            // Settings that share a source add it only once.
            sets.add(settings.getKey().getSource());
        }

        return sets;
    }

    public int getMinRevision()
    {
        return this.minRevision;
    }

    public Set applyChanges(final ChangeSet changes, final String message)
    {

        for (final Iterator i = this.entrySet.iterator(); i.hasNext();)
        {
            final CommitSettings settings = (CommitSettings) i.next();
            // Clearing first means each settings ends up with only the changes mapped to it from
            // the given set.
            settings.getOptions().clear();
            settings.setMessage(message);
        }

        for (final Iterator i = changes.iterator(); i.hasNext();)
        {
            final CommitItem2 change = (CommitItem2) i.next();
            final RepoPath2 key = change.getStatus().getRepoPath();
            // Fails when a change's repository path was not among the options at construction
            // time.
            Preconditions.checkNotNull((CommitSettings) this.changeMap.get(key)).getOptions().add(change);
        }

        return this.entrySet;
    }

    private static int minRevisionOf(final Set settings)
    {
        // Empty input returns Integer.MAX_VALUE; flags 5 and 3 give 3.
        int result = Integer.MAX_VALUE;

        for (final Iterator i = settings.iterator(); i.hasNext();)
        {
            final CommitSettings commitSettings = (CommitSettings) i.next();
            result = Math.min(result, commitSettings.getFlags());
        }
        return result;
    }
}
