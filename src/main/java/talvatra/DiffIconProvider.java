/*
 * Chooses the status icon for a file node of the comparison tree from the status of the node's
 * DiffPair.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class DiffIconProvider extends AbstractIconProvider {
    public Glyph getDiffIcon(@NotNull DiffFileNode node) {
        if (node == null) {
            throwNullArgument(0);
        }

        DiffStatus status = node.getPair().getStatus();
        // ADDED, REMOVED, PROPERTIES_MODIFIED and MODIFIED each map to their own icon.
        // MODIFIED_WITH_PROPERTIES reuses the modified icon, and any other status gets the unknown
        // icon.
        if (status == DiffStatus.ADDED) {
            return StatusIcons.added.getImageSource();
        } else if (status == DiffStatus.REMOVED) {
            return StatusIcons.deleted.getImageSource();
        } else if (status == DiffStatus.PROPERTIES_MODIFIED) {
            return StatusIcons.propertyModified.getImageSource();
        } else if (status == DiffStatus.MODIFIED) {
            return StatusIcons.modified.getImageSource();
        } else {
            return status == DiffStatus.MODIFIED_WITH_PROPERTIES ? StatusIcons.modified.getImageSource() : StatusIcons.unknownIcons.getImageSource();
        }
    }

    public DiffIconProvider() {
        super(new NameLabelProvider());
    }

    @Override
    public Glyph iconFor(@NotNull Object node) {
        // Accepts only DiffFileNode; any other node raises ClassCastException.
        DiffFileNode fileNode = (DiffFileNode) node;
        return getDiffIcon(fileNode);
    }

    private static void throwNullArgument(int i) {
        RuntimeException runtimeexception = new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        throw runtimeexception;
    }
}
