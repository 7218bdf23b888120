/*
 * Holds the checked state for one repository root: a new instance starts selected, and only the
 * flag can change afterwards.
 */
package talvatra;

final class RootSelection
{
    private final RepoPath2 root;
    private boolean selected;

    public RootSelection(final RepoPath2 root)
    {
        this.root = root;
        this.selected = true;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setSelected(final boolean selected)
    {
        this.selected = selected;
    }

    public RepoPath2 getRoot()
    {
        return this.root;
    }
}
