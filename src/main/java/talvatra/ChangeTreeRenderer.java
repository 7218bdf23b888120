/*
 * Renders the nodes of a change tree: root nodes, revision groups, single change entries and plain
 * warning strings. The type of each node's value picks the branch in getIcon, updateText and
 * updateSecondaryText, which the three CellRenderer overrides at the end reach after casting to
 * Node. Icons come from one ImageFactory with two cells, a main icon and an overlay mark, which
 * every call rewrites and returns, so a returned glyph reflects only the latest call. Group text
 * colour is chosen by scanning the group's entries with three status-based texters that are built
 * once from the StatusSource.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;

import com.miratra.talvatra.Icons;
import com.miratra.talvatra.ThemeColors;
import org.apache.subversion.javahl.types.NodeKind;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class ChangeTreeRenderer extends CellRenderer {
  /**
   * Styles the text with the new-type colour when an entry's status is UNKNOWN.
   */
  @NotNull
  private final RevisionTexterListener newTexter;
  /**
   * Styles the text with the non-active colour when the filter does not know the entry's status.
   */
  @NotNull
  private final RevisionTexterListener nonActiveTexter;
  /**
   * Matches entries whose status is known, without setting any style.
   */
  @NotNull
  private final RevisionTexterListener filteredTexter;

  /**
   * Single composite glyph returned for every node; its two cells are rewritten on each call.
   */
  @NotNull
  private final ImageFactory imageFactory;
  @NotNull
  private final ImageRef iconGlyph;
  @NotNull
  private final ImageRef overlayGlyph;

  @NotNull
  private final StatusSource filter;

  public ChangeTreeRenderer(@NotNull StatusSource filter, int resolution) {
    super();
    this.filter = filter;

    this.newTexter = newTexterFor(filter);
    this.nonActiveTexter = nonActiveTexterFor(filter);
    this.filteredTexter = visibleTexterFor(filter);

    imageFactory = ImageFactory.create(Icons.getTransactionDefaultIcon(), resolution * 6, 0);
    iconGlyph = imageFactory.addCell();

    overlayGlyph = imageFactory.addCell();
    overlayGlyph.setImage(TransactionImages.overlay);
    // The overlay shifts right in step with the resolution, 24 at resolution 2 for example, and
    // stays hidden until glyphFor shows it.
    overlayGlyph.setOffset(12 * resolution, 0 * resolution);
  }

  public Glyph getIcon(@NotNull Node node, @NotNull CellContext renderer) {
    final Object userData = node.getValue();

    // Cleared first so that the null return for unknown value types keeps no mark from an earlier
    // node.
    overlayGlyph.setVisible(false);

    if (userData instanceof RootNodeInfo) {
      final RootNodeInfo group = (RootNodeInfo) userData;
      if (group.hasError()) {
        return glyphFor(Icons.getRepositoryRootErrorIcon(), false);
      }
      return glyphFor(Icons.getRepositoryRootIcon(), false);
    }

    if (userData instanceof TransactionGroup) {
      final TransactionGroup group = (TransactionGroup) userData;
      // A group shows the overlay mark when any entry in it or its subgroups is MANAGED, that is
      // its revision is not yet in the working copy.
      return glyphFor(StatusPresentation.normal.getImage2(renderer.isSelected()), hasStatusEntry(group));
    }

    if (userData instanceof TransactionEntry) {
      final TransactionEntry entry = (TransactionEntry) userData;

      final Image image;
      // Entries whose action is NodeKind.unknown get the colour image for their kind; all other
      // entries get the normal image of their kind's icon.
      if (entry.getAction() == NodeKind.unknown) {
        image = ChangeIconMapper.colorFor(entry.getKind()).getImage2(false);
      } else {
        image = ChangeIconMapper.iconFor(entry.getKind()).getNormalImage();
      }

      return glyphFor(image, false);
    }

    if (userData instanceof String) {
      return glyphFor(Icons.getWarningIcon(), false);
    }

    return null;
  }

  public void updateText(@NotNull Node node, @NotNull CellContext renderer, @NotNull Menu2 menu) {
    final Object userData = node.getValue();
    if (userData instanceof RootNodeInfo) {
      final RootNodeInfo group = (RootNodeInfo) userData;
      group.getLabel().writeTo(menu);
      return;
    }

    if (userData instanceof TransactionGroup) {
      final TransactionGroup group = (TransactionGroup) userData;
      // The order sets priority. A NEW (UNKNOWN) entry colours the group first, then an active
      // entry leaves the colour unchanged, and only after that does a non-active entry apply its
      // colour.
      writeFirstMatch(group, menu, Arrays.asList(newTexter, filteredTexter, nonActiveTexter));
      // The count picks singular or plural: 1 gives "name (1 revision)", while 0 and 3 give "name
      // (0 revisions)" and "name (3 revisions)".
      final long revisions = group.getTotalCount();
      final String changes = revisions + " " + (revisions != 1 ? "revisions" : "revision");
      final StringBuilder buf = new StringBuilder();
      buf.append(group.getName()).append(" (").append(changes).append(")");
      new PlainText(buf.toString()).writeTo(menu);
      return;
    }

    if (userData instanceof TransactionEntry) {
      final TransactionEntry entry = (TransactionEntry) userData;
      menu.append(pathText(entry));
      return;
    }

    if (userData instanceof String) {
      menu.append((String) userData);
    }
  }

  public void updateSecondaryText(@NotNull Node node, @NotNull Menu2 menu) {
    final Object userData = node.getValue();
    // Only root nodes carry secondary text, and only when they have error text; fillTooltip shows
    // the same text.
    if (!(userData instanceof RootNodeInfo)) {
      return;
    }

    final RootNodeInfo group = (RootNodeInfo) userData;
    final TextFragment error = group.getErrorText();
    if (error == null) {
      return;
    }

    error.writeTo(menu);
  }

  /**
   * Depth-first search that stops at the first MANAGED entry. A group with no entries and no
   * subgroups yields false.
   */
  private boolean hasStatusEntry(@NotNull TransactionGroup node) {
    for (TransactionItem item : (List<TransactionItem>) node.getEntries()) {
      final WorkingCopyState status = filter.getStatus(item);
      if (status == WorkingCopyState.MANAGED) {
        return true;
      }
    }
    for (TransactionGroup group : (List<TransactionGroup>) node.getSubgroups()) {
      if (hasStatusEntry(group)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private Glyph glyphFor(@NotNull Image image, boolean mark) {
    iconGlyph.setImage(image);
    overlayGlyph.setVisible(mark);
    return imageFactory;
  }

  /**
   * Matchers are tried one after another, and each scans the whole group tree before the next one
   * is tried, so a NEW entry deep in a subgroup outranks a known entry at the top level. If no
   * matcher fires, no style is set.
   */
  private static void writeFirstMatch(@NotNull TransactionGroup group, @NotNull Menu2 texter, @NotNull List<RevisionTexterListener> matchers) {
    for (RevisionTexterListener matcher : matchers) {
      if (writeMatch(group, texter, matcher)) {
        return;
      }
    }
  }

  /**
   * Depth-first: the group's own entries are checked before its subgroups, and the first entry the
   * matcher accepts stops the whole search.
   */
  private static boolean writeMatch(@NotNull TransactionGroup group, @NotNull Menu2 texter, @NotNull RevisionTexterListener matcher) {
    for (final TransactionItem item : (List<TransactionItem>) group.getEntries()) {
      if (matcher.updateTexterByTransactionRevision(texter, item)) {
        return true;
      }
    }
    for (final TransactionGroup subgroup : (List<TransactionGroup>) group.getSubgroups()) {
      if (writeMatch(subgroup, texter, matcher)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static RevisionTexterListener newTexterFor(@NotNull final StatusSource filter) {
    return (texter, entry) -> {
      final WorkingCopyState status = filter.getStatus(entry);
      if (status == WorkingCopyState.UNKNOWN) {
        texter.setStyle(ThemeColors.newType);
        return true;
      }
      return false;
    };
  }

  private static RevisionTexterListener nonActiveTexterFor(@NotNull final StatusSource filter) {
    return (texter, entry) -> {
      final boolean visible = !filter.isStatusKnown(entry);
      if (visible) {
        texter.setStyle(ThemeColors.nonActiveType);
        return true;
      }
      return false;
    };
  }

  private static RevisionTexterListener visibleTexterFor(@NotNull final StatusSource filter) {
    return (texter, entry) -> filter.isStatusKnown(entry);
  }

  /**
   * Copied entries get a leading slash, so relative path "a/b" becomes "/a/b" and the root becomes
   * "/"; other entries show the relative path unchanged.
   */
  private static String pathText(TransactionEntry entry) {
    final FileKey path = entry.getPath();
    if (entry.isCopied()) {
      return path.isRoot() ? "/" : "/" + path.getRelativePath();
    }
    return path.getRelativePath();
  }

  /**
   * The tooltip, cell text and icon overrides cast the tree node to Node; any other TreeNode3 type
   * throws ClassCastException.
   */
  @Override
  public void fillTooltip(@NotNull TreeNode3 node, @NotNull Menu2 menu) {
    updateSecondaryText((Node) node, menu);
  }

  @Override
  public void renderCell(@NotNull TreeNode3 node, @NotNull CellContext renderer, @NotNull Menu2 menu) {
    updateText((Node) node, renderer, menu);
  }

  @Override
  public Glyph createIcon(@NotNull TreeNode3 node, @NotNull CellContext renderer) {
    return getIcon((Node) node, renderer);
  }
}
