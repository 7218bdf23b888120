/*
 * Draws rows of the project tree, where each node's value is a ProjectNode2 that carries a
 * project, a named tree node or the sorted project area. Project rows get folderIcon, built from
 * the project image with an added lock-badge cell. That badge is shown only when the project is in
 * the set given to setExcluded. Tree nodes and the sorted area get projectIcon, built from the
 * group image. The text shows the project name with its root path, the tree node's name, or a
 * fixed note for the sorted area.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.miratra.talvatra.Icons;
import com.miratra.talvatra.ThemeColors;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class ProjectCellRenderer extends CellRenderer {
  private final Set excluded = new HashSet();
  private final Glyph projectIcon;
  private final ImageFactory folderIcon;
  private final ImageRef compositeIcon;
  
  public ProjectCellRenderer(int scale) {
    Image groupImage = Icons.getProjectGroupIcon();
    Image projectImage = Icons.getProjectIcon();
    Image lockImage = Icons.getBadgeWcLockedIcon();
    projectIcon = ImageFactory.of(groupImage);
    folderIcon = ImageFactory.of(projectImage);
    // The badge is one extra cell on the shared project icon, so iconFor switches its visibility
    // for each row instead of building a separate image.
    compositeIcon = folderIcon.addCell();
    compositeIcon.setImage(lockImage);
    // The offset grows with scale; at scale 2 it becomes (8, 10).
    compositeIcon.setOffset(4 * scale, 5 * scale);
  }

  public Glyph iconFor(@NotNull Node node, @NotNull CellContext context) {
    if (node == null) {
      throwNullError(0);
    }

    if (context == null) {
      throwNullError(1);
    }

    ProjectNode2 projectNode = (ProjectNode2)node.getValue();
    if(projectNode==null) {
      return null;
    }

    Project3 project = projectNode.getProject();
    if(project!=null) {
      // The shared badge state is set just before the icon is returned, so it matches the row
      // being drawn.
      compositeIcon.setVisible(isExcluded(project.getProjectId()));
      return folderIcon;
    }

    // A value that has none of the three parts gets no icon.
    if(projectNode.getTree()!=null || projectNode.getSortedProjects()!=null) {
      return projectIcon;
    }

    return null;
  }

  public void renderCell(@NotNull Node node, @NotNull CellContext context, @NotNull Menu2 menu) {
    if (node == null) {
      throwNullError(2);
    }

    if (context == null) {
      throwNullError(3);
    }

    if (menu == null) {
      throwNullError(4);
    }

    ProjectNode2 projectNode = (ProjectNode2)node.getValue();
    if(projectNode==null) {
      // A node without a value gets a placeholder text in the info colour.
      menu.append("< placeholder >", ThemeColors.infoType);
      return;
    }

    Project3 project = projectNode.getProject();
    if(project!=null) {
      menu.append(project.getName());
      menu.append(" ");
      menu.append("(" + project.getProjectId().getRootPath() + ")",ThemeColors.infoType);
      return;
    }

    TreeNode2 treeNode = projectNode.getTree();
    if(treeNode!=null) {
      menu.append(treeNode.getName());
      return;
    }

    if(projectNode.getSortedProjects()!=null) {
      menu.append("Sorted project area, new projects are inserted here", ThemeColors.infoType);
      return;
    }
  }

  private boolean isExcluded(@NotNull Project2 project) {
    if (project == null) {
      throwNullError(5);
    }

    return excluded.contains(project);
  }

  /**
   * Replaces the whole set, so an empty collection hides every badge.
   */
  public void setExcluded(Collection collection) {
    excluded.clear();
    excluded.addAll(collection);
  }

  @Override
  public void renderCell(@NotNull TreeNode3 node, @NotNull CellContext context, @NotNull Menu2 menu) {
    renderCell((Node)node, context, menu);
  }

  @Override
  public Glyph createIcon(@NotNull TreeNode3 node, @NotNull CellContext context) {
    return iconFor((Node)node, context);
  }

  /**
   * Indices 1 and 3 report "1", index 4 reports "2", and every other index reports "0".
   */
  private static void throwNullError(int i) {
    Object[] args = new Object[1];
    switch(i) {
    default:
      args[0] = "0";
      break;
    case 3:
    case 1:
      args[0] = "1";
      break;
    case 4:
      args[0] = "2";
    }

    String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(msg);
  }
}
