/*
 * Renders the name column of a versioned file tree: a composite status icon with optional badges,
 * the item name styled by remote state, a detailed state tooltip, and name-based sorting. The
 * constructor builds one ImageFactory with a base status image plus three badge cells. getCell
 * reconfigures those cells for the given node and returns the same shared object, so a returned
 * glyph reflects only the most recent node passed in. Names come from a DefaultNameProvider and
 * are used for both display and comparison.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import com.miratra.talvatra.ThemeColors;
import org.jetbrains.annotations.NotNull;

public final class NameColumn3 extends ChangeNodeRenderer {
  private final ImageFactory iconCell;
  private final ImageRef statusIcon;
  private final ImageRef switchedIcon;
  private final ImageRef externalIcon;
  private final ImageRef conflictIcon;
  private final TreeTableToolTips options;
  private final NameProvider2 nameProvider = new DefaultNameProvider();

  public NameColumn3(TreeTableToolTips options, int dpiScale) {
    super("Name");
    this.options = options;
    setAlignment(Alignment.left);
    // The base image set here is replaced per node by getCell through statusIcon.
    iconCell = ImageFactory.create(StatusIcons.forState(CollectionUtils.UNVERSIONED).getNormalImage(), 3 * dpiScale, 0);
    statusIcon = iconCell.addCell();
    switchedIcon = iconCell.addCell();
    externalIcon = iconCell.addCell();
    conflictIcon = iconCell.addCell();
    // Badge offsets are multiplied by dpiScale so positions scale with display density; with
    // dpiScale 2 the switched badge sits at (2, 12) and the conflict badge at (16, 0).
    switchedIcon.setOffset(1 * dpiScale, 6 * dpiScale);
    switchedIcon.setImage(Icons.getBadgeSwitchedIcon());
    externalIcon.setOffset(5 * dpiScale, 7 * dpiScale);
    externalIcon.setImage(Icons.getBadgeExternalIcon());
    conflictIcon.setOffset(8 * dpiScale, 0 * dpiScale);
    conflictIcon.setImage(Icons.getBadgeTreeConflictIcon());
  }

  public void renderToolTip(@NotNull FileNode2 element, int columnX, @NotNull Menu2 builder) {
    if (!options.isShowTreeTableToolTips())
      return;

    // A tooltip is produced only when columnX does not exceed the icon cell's width.
    if (columnX > iconCell.getWidth())
      return;

    CollectionUtils status = element.getChangeKind();

    // The bold first line joins the local status label with Switched, External and any remote
    // state other than UNCHANGED, separated by commas.
    builder.setBold(true);
    builder.append(FileStatusTexts.getLabel(status));
    if (element.isSwitched())
      builder.append(", Switched");
    if (element.isExternal())
      builder.append(", External");
    StateValue remoteState = element.getState();
    if (remoteState != null && remoteState != StateValue.UNCHANGED) {
      builder.append(", ");
      builder.append(remoteState.getLabel());
    }
    builder.setBold(false);

    TreeConflictInfo treeConflict = element.getTreeConflict();
    // A loaded conflict description is printed in full; a node flagged as tree-conflicted without
    // one gets a placeholder line instead.
    if (treeConflict != null) {
      builder.addLineBreaks(2);
      builder.appendBold("Tree conflict");
      builder.addLineBreaks(1);
      treeConflict.describeTo(builder);
    } else if (element.isTreeConflicted()) {
      builder.addLineBreaks(1);
      builder.append("Tree conflict (refreshing)");
    }

    builder.addLineBreaks(2);
    builder.append("State Details: ");

    // For MODIFIED nodes the detail text is picked from the content state first, then the property
    // state, with a combined message when neither is marked modified.
    if (status == CollectionUtils.MODIFIED) {
      if (element.getContentState() == ContentState.modified) {
        builder.append("File is modified in its content (compared to its revision in the repository, i.e. to its pristine copy).");
      }
      else if (element.getPropState() == PropState.modified) {
        builder.append("File is modified in its properties (compared to its revision in the repository, i.e. to its pristine copy).");
      }
      else {
        builder.append("File is modified in its content and its properties (compared to its revision in the repository, i.e. to its pristine copy).");
      }
    } else {
      builder.append(FileStatusTexts.getDescription(status));
    }
    if (remoteState != null && remoteState != StateValue.UNCHANGED) {
      builder.append(" Remote State: ");
      builder.append(remoteState.getLabel());
      builder.append(".");
    }

    ItemDetailsProvider.addInheritedProperties(element, builder);
  }

  public Glyph getCell(@NotNull FileNode2 element) {
    CollectionUtils status = element.getChangeKind();
    
    StatusIcons icons;
    // Mirrors the tooltip's choice: a MODIFIED node gets the content, property or general modified
    // icon, in that priority.
    if (status == CollectionUtils.MODIFIED) {
      if (element.getContentState() == ContentState.modified)
        icons = StatusIcons.forState(IconState.CONTENT_MODIFIED);
      else if (element.getPropState() == PropState.modified)
        icons = StatusIcons.propertyModified;
      else
        icons = StatusIcons.modified;
    }
    else {
      icons = StatusIcons.forState(status);
    }

    // These setters mutate the shared cells, so the glyph must be used before getCell is called
    // for another node.
    statusIcon.setImage(icons.getNormalImage());
    switchedIcon.setVisible(element.isSwitched());
    externalIcon.setVisible(element.isExternal());
    conflictIcon.setVisible(element.isTreeConflicted());
    return iconCell;
  }

  protected void renderCell(@NotNull FileNode2 element, @NotNull Menu2 builder) {
    CollectionUtils status = element.getChangeKind();
    StateValue remoteState = element.getState();

    // Remote changes on versioned items get the warning style. The newType branch is reached only
    // for UNVERSIONED or IGNORED items that have a remote state, and DELETED ones are also set in
    // italics.
    if (isRemoteChanged(status, remoteState)) {
      builder.setStyle(ThemeColors.warningType);
    }
    else if (remoteState != null && remoteState != StateValue.UNCHANGED) {
      builder.setStyle(ThemeColors.newType);
      if (remoteState == StateValue.DELETED)
        builder.setItalic(true);
    }

    builder.append(escapeControlChars(nameProvider.getName(element)));
  }
  
  public int compareNames(@NotNull FileNode2 leftNode, @NotNull FileNode2 rightNode, boolean ascending) {
    int result = ComparatorUtils.compare(nameProvider.getName(leftNode), nameProvider.getName(rightNode));
    return ComparatorUtils.applyDirection(result, ascending);
  }

  /**
   * Replaces every character below space (code 32) with '?', so "a\tb" becomes "a?b". The builder
   * is allocated only at the first such character, copying the preceding prefix, so text without
   * control characters is returned as the same instance.
   */
  private String escapeControlChars(String text) {
    StringBuilder result = null;
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (ch < ' ') {
        if (result == null) {
          result = new StringBuilder(text.length());
          result.append(text, 0, i);
        }
        result.append('?');
      } else {
        if (result != null) {
          result.append(ch);
        }
      }
    }
    return result != null ? result.toString() : text;
  }

  private boolean isRemoteChanged(CollectionUtils status, StateValue remoteState) {
    return status != CollectionUtils.UNVERSIONED &&
           status != CollectionUtils.IGNORED &&
           remoteState != null &&
           remoteState != StateValue.UNCHANGED;
  }

  @Override
  public Glyph getCellIcon(@NotNull Object element) {
    return getCell((FileNode2)element);
  }

  @Override
  public void renderToolTipValue(@NotNull Object element, int columnX, @NotNull Menu2 builder) {
    renderToolTip((FileNode2)element, columnX, builder);
  }

  @Override
  protected void renderValue(@NotNull Object element, @NotNull Menu2 builder) {
    renderCell((FileNode2)element, builder);
  }

  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
    return compareNames((FileNode2)element1, (FileNode2)element2, ascending);
  }
}
