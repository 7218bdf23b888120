/*
 * Lets the roots table be filtered by text. Each row's text is the URL string of its change
 * status, and the filter string becomes a predicate through the default pattern factory.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class CommitFilterSupport extends PatternMatcher
{
    final CommitMessagePanel owner;

    CommitFilterSupport(CommitMessagePanel owner, boolean deleteEmptyFilter)
    {
        // The flag is passed unchanged to the pattern matcher superclass.
        super(deleteEmptyFilter);
        this.owner = owner;
    }


    @Override
    @NotNull
    public Predicate toPredicate(@NotNull String filter)
    {
        return Patterns.defaultInstance.createPattern(filter);
    }

    public String getRootName(@NotNull CommitItem3 item)
    {
        return item.getItem2().getStatus().getUrlString();
    }

    @Override
    public String getText(@NotNull Object element)
    {
        return this.getRootName((CommitItem3) element);
    }
}
