/*
 * Sorts and labels commit roots in one column. The text is the display path of the root key, or
 * null when there is no key. Ordering compares flags first, and the superclass fallback breaks
 * ties.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RootComparator extends NamedComparator
{
    final CommitBugtraqPanel owner;

    RootComparator(CommitBugtraqPanel owner, String localPathLabel)
    {
        super(localPathLabel);
        this.owner = owner;
    }


    @Nullable
    public String getLogUrl(@NotNull final CommitSettings root)
    {
        final RepoPath2 key = root.getKey().getKey();
        return key != null ? key.getDisplayPath() : null;
    }

    public int compareRoots(@NotNull final CommitSettings o1, @NotNull final CommitSettings o2, final boolean forward)
    {
        // The forward flag is applied to the flag comparison, so the order flips with the sort
        // direction.
        final int result = ComparatorUtils.applyDirection(ComparatorUtils.compare(o1.getFlags(), o2.getFlags()), forward);
        if (result != 0)
        {
            // Only a result of 0, meaning equal flags, falls through to compareFallback with the
            // same direction.
            return result;
        }

        return this.compareFallback(o1, o2, forward);
    }

    @Override
    @Nullable
    public String getText(@NotNull final Object element)
    {
        return this.getLogUrl((CommitSettings) element);
    }

    @Override
    public int compare(@NotNull final Object o1, @NotNull final Object o2, final boolean forward)
    {
        return this.compareRoots((CommitSettings) o1, (CommitSettings) o2, forward);
    }
}
