/*
 * Column label that shows each entry's directory path relative to the tree root. The path is read
 * from the owning builder's node map, which the builder fills during each build, and sorting on
 * this column is turned off.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RelativeDirectoryLabel extends LabelProvider {
    final RelativePathTreeBuilder owner;

    RelativeDirectoryLabel(RelativePathTreeBuilder owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String relativeDirectoryOf(@NotNull NamedItem entry) {
        // The lookup is keyed by the entry's model, so only models registered in the builder's
        // last build yield a path.
        return (String) ((RelativePathTreeBuilder) this.owner).nodes.get(entry.getModel());
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    public String getText(@NotNull Object element) {
        return relativeDirectoryOf((NamedItem) element);
    }

}
