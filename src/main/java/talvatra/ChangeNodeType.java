/*
 * Renders the "Change" column for CommitItem3 nodes. The text is the change type's label, the icon
 * comes from the change type's image, and sorting goes by the change type's ordinal.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ChangeNodeType extends ChangeNodeRenderer<CommitItem3> {

  public ChangeNodeType() {
    super("Change");
  }

  public void renderChange(@NotNull final CommitItem3 node, @NotNull final Menu2 label) {
    final CommitItem2 commitItem = node.getItem2();

    label.append(node.getChangeType().getLabel());

    if (commitItem instanceof UncommittableChange) {
      final UncommittableChange item = (UncommittableChange)commitItem;

      label.append(" (");

      // For uncommittable items, the item writes its own reason text, muted and in parentheses.
      // The previous style is saved and put back so that later appends keep it.
      final TextStyle2 old = label.getStyle();

      label.setStyle(new TextStyle2(ColorMath.MUTED));
      item.process(label);
      label.setStyle(old);

      label.append(")");
    }
  }

  public Glyph getIcon(@NotNull final CommitItem3 node) {
    return ImageFactory.of(node.getChangeType().getImage());
  }

  public int compareChanges(@NotNull final CommitItem3 node1, @NotNull final CommitItem3 node2, final boolean top) {
    return ComparatorUtils.applyDirection(ComparatorUtils.compare(node1.getChangeType().getOrdinal(),
                                                              node2.getChangeType().getOrdinal()), top);
  }
}
