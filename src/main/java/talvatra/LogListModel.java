/*
 * Holds the log's revision tree and computes which nodes a view shows. The top-level nodes live in
 * entries; expandedPaths stores, for each expanded node, its root-first list of revision numbers,
 * and collectEntries walks the tree in pre-order using those paths and the flatten flag.
 * searchObjects narrows that list by the message and author filter options, the merged-only flag
 * and a search pattern. Each setter notifies the registered listeners, and all of them except
 * setExpanded assert the UI thread.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogListModel implements SearchableModel
{
    private final List entries;
    private final Set expandedPaths;
    private final UpdateTracker treeState;
    private final SvnUrl baseLocation;


    private final FilterConfiguration filter;

    private final ListenerGroup listeners;

    private boolean showMergedOnly;

    private boolean includeRelated;

    private boolean hasOtherLocations;

    private boolean flatten;

    public static FilterConfiguration createFilter(final String profileName, final SettingsStore providers)
    {
        // isNew comes from findChild before getChild is called; only a new profile gets message
        // and author selected by default, so an existing profile keeps its stored choices.
        boolean isNew = providers.findChild(profileName) == null;

        final FilterConfiguration result = new FilterConfiguration(providers.getChild(profileName));
        if (isNew)
        {
            result.setSelected("message", true);
            result.setSelected("author", true);
        }

        return result;
    }

    public LogListModel(@NotNull final SvnUrl baseLocation, @NotNull final FilterConfiguration filter)
    {
        entries = new ArrayList();
        expandedPaths = new HashSet();
        treeState = new UpdateTracker(true);
        this.baseLocation = baseLocation;
        this.filter = filter;

        this.listeners = new ListenerGroup();

        filter.register("author", true, true);
        filter.register("message", true, true);

    }

    @Override
    @NotNull
    public List searchObjects(@Nullable final String criteria, final boolean matchCase)
    {
        final TextMatcher matcher = TextMatchers.forCase(matchCase);
        
        final Predicate pred = criteria != null ? matcher.createPattern(criteria) : null;
        // A null parent path makes collectEntries include every descendant regardless of
        // expansion, so the search also sees collapsed nodes.
        final List entries = collectEntries(this.entries, null, new ArrayList(), flatten);
        final Set visible = new HashSet();

        // Walking the pre-order list backwards handles each child before its parent, so a parent
        // can test whether any child is already visible. Example: list A, A1, B is visited as B,
        // A1, A; if A1 matches, A is shown even when A itself does not.
        for (final RevisionNode node : (List<RevisionNode>) Lists.reversed(entries))
        {
            boolean shouldShow = false;

            for (final Iterator tt = node.getChildren().iterator(); tt.hasNext();)
            {
                if (visible.contains(tt.next()))
                {
                    shouldShow = true;
                    break;
                }
            }

            // a node with a visible child is always shown
            if (shouldShow)
            {
                visible.add(node);
                continue;
            }

            // In merged-only mode only nodes without a location or marked as matching are tested;
            // the others stay hidden unless a child made them visible.
            if (!showMergedOnly
                || node.getRevisionRange() == null
                || node.isMatching())
            {

                if (pred != null)
                {

                    shouldShow =
                        filter.isSelected("message") && pred.test(StringUtil.toSearchText(node
                            .getLogEntry()
                            .getMessage()));
                    shouldShow =
                        shouldShow
                            || filter.isSelected("author") && pred.test(StringUtil.toSearchText(node
                            .getLogEntry()
                            .getAuthor()));

                }
                else
                {
                    
                    // Without a search pattern every node that passed the merged-only test is
                    // shown.
                    shouldShow = true;
                }
            }

            if (shouldShow)
            {
                visible.add(node);
            }

        }

        final List result = new ArrayList();
        // The final list respects expansion, starting from an empty parent path, and keeps the
        // visible nodes in that pre-order.
        final List allNodes = this.collectEntries(this.entries, new ArrayList(), new ArrayList(), flatten);
        for (final Iterator it = allNodes.iterator(); it.hasNext();)
        {
            final RevisionNode node = (RevisionNode) it.next();
            if (visible.contains(node))
            {
                result.add(node);
            }

        }

        return result;
        
    }

    public void beginUpdate()
    {
        treeState.begin();
    }


    public void endUpdate()
    {
        treeState.end();
    }

    public boolean hasEntries()
    {
        return entries.size() > 0;
    }

    public List getEntries(final boolean filtered)
    {
        if (filtered)
        {
            return collectEntries(entries, new ArrayList(), new ArrayList(), flatten);
        }
        else
        {
            // Unfiltered returns a copy of the top-level nodes only, without their children.
            return new ArrayList(entries);
        }

    }

    public void setEntries(@NotNull final List list)
    {
        ApplicationContext.assertUiThread();
        entries.clear();
        entries.addAll(list);

        this.hasOtherLocations = false;
        // Example: with base location L, entries located at L, null and M set the flag because M
        // differs; entries at L or null alone leave it false.
        for (int i = 0; i < list.size(); i++)
        {
            final RevisionNode givenEntry = (RevisionNode) list.get(i);
            SvnUrl loc = givenEntry.getRevisionRange();
            if (loc != null 
                    && !loc.equals(this.baseLocation))
            {
                this.hasOtherLocations = true;
            }
        }
        // Listeners are notified after hasOtherLocations is recomputed, so they read the new value.
        listeners.fire(this);
    }

    public boolean isShowMergedOnly()
    {
        return showMergedOnly;
    }


    public void setShowMergedOnly(final boolean showMergedOnly)
    {
        ApplicationContext.assertUiThread();
        this.showMergedOnly = showMergedOnly;
        listeners.fire(this);
    }


    public boolean isIncludeRelated()
    {
        return includeRelated;
    }


    public void setIncludeRelated(final boolean includeRelated)
    {
        ApplicationContext.assertUiThread();
        this.includeRelated = includeRelated;
        listeners.fire(this);
    }

    public boolean isFlatten()
    {
        return flatten;
    }

    public void setFlatten(final boolean flatten)
    {
        ApplicationContext.assertUiThread();
        this.flatten = flatten;
        listeners.fire(this);
    }

    public boolean hasOtherLocations()
    {
        return hasOtherLocations;
    }

    public void addListener(final OfflineListener listener)
    {
        ApplicationContext.assertUiThread();
        listeners.add(listener);
    }

    public boolean isExpanded(@NotNull final RevisionNode treeEntry)
    {
        return expandedPaths.contains(pathOf(treeEntry));
    }




    /**
     * Expansion is keyed by the root-first revision path, so it carries over to newly set nodes
     * with the same revisions; unlike the other setters, this one does not assert the UI thread.
     */
    public void setExpanded(@NotNull final RevisionNode treeEntry, final boolean expanded)
    {
        final List path = pathOf(treeEntry);


        if (expanded)
        {
            expandedPaths.add(path);
        }
        else
        {
            expandedPaths.remove(path);
        }

        listeners.fire(this);

    }


    
    
    private List collectEntries(@NotNull final List entries, @Nullable final List parentPath, 
            @NotNull final List result, final boolean flatten)
    {
        for (final Iterator it = entries.iterator(); it.hasNext();)
        {
            final RevisionNode entry = (RevisionNode) it.next();
            final SvnUrl location = entry.getRevisionRange();
            
            // In flatten mode the walk stops at the first top-level node whose location differs
            // from the base, so all later nodes are dropped as well; children are always collected
            // with flatten off.
            if (flatten && location != null && !location.equals(baseLocation))
            {
                break;
            }

            result.add(entry);
            final List children = entry.getChildren();
            if (children.size() > 0)
            {
                if (parentPath == null)
                {
                    collectEntries(children, null, result, false);
                }
                else
                {
                    final List path = new ArrayList(parentPath);
                    path.add(Long.valueOf(entry.getLogEntry().getRevision()));

                    // Children are listed only when the node's revision path, such as [100, 90]
                    // for revision 90 under revision 100, is in expandedPaths.
                    if (expandedPaths.contains(path))
                    {
                        collectEntries(children, path, result, false);
                    }
                }

            }
        }

        return result;
    }

    private static List pathOf(final RevisionNode treeEntry)
    {
        // Collects revisions from the node up to the root and reverses them, so revision 90 under
        // 100 yields [100, 90], matching the paths built in collectEntries.
        final List result = new ArrayList();
        RevisionNode t = treeEntry;
        while (t != null)
        {
            result.add(Long.valueOf(t.getLogEntry().getRevision()));
            t = t.getParent();
        }

        Collections.reverse(result);
        return result;
    }



}
