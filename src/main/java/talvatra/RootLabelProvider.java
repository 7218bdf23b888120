/*
 * Labels each commit root row with its key's source, formatted by the shared RevisionFormatter
 * instance; the column title goes to the superclass.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RootLabelProvider extends LabelProvider
{
    final CommitBugtraqPanel owner;

    RootLabelProvider(CommitBugtraqPanel owner, String revisionLabel)
    {
        super(revisionLabel);
        this.owner = owner;
    }

    public String getLabel(@NotNull final CommitSettings root)
    {
        return RevisionFormatter.INSTANCE.formatLabel(root.getKey().getSource());
    }

    @Override
    public String getText(@NotNull final Object element)
    {
        return this.getLabel((CommitSettings) element);
    }
}
