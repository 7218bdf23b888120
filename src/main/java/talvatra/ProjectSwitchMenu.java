/*
 * Builds a projects menu from the configuration tree. Groups become submenus, projects become
 * ProjectSwitchItem entries, and a sorted project list expands into items ordered by name. The
 * contributor is a lambda, so the tree is read each time it runs rather than when populateMenu is
 * called.
 */
package talvatra;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a menu containing all configurable projects and their groups.
 */
public final class ProjectSwitchMenu {
  private final ProjectsConfig projectRoot;
  private final ProjectOpener opener;

  public ProjectSwitchMenu(@NotNull ProjectsConfig root, @NotNull ProjectOpener opener) {
    projectRoot = root;
    this.opener = opener;
  }

  public void populateMenu(@NotNull MenuBuilder builder) {
    MenuContributor contributor = s -> {
        addProjectsToMenu(projectRoot.getTree(), s);

        // The check runs after filling, so the placeholder label appears only when the tree added
        // nothing.
        if (s.isEmpty()) {
            s.addLabel("No project configured yet");
        }
    };
    Consumer<MenuBuilder.ToolbarSink> provider = x -> x.addMenu(
            MenuStrings.getProjectsLabel(),
            "Switch between projects.",
            contributor
    );
    builder.fill(provider);
  }

  private void addProjectsToMenu(TreeNode2 tree, MenuSink m) {
    // Tests run in this order: group, then project, then sorted list. A node that matches none
    // adds nothing. Groups recurse into their own submenu.
    for (ProjectNode2 node : (List<ProjectNode2>) tree.getChildren()) {
      final TreeNode2 data = node.getTree();
      if (data != null) {
        addProjectsToMenu(data, m.addSubMenu(data.getName()));
        continue;
      }

      final Project3 project = node.getProject();
      if (project != null) {
        addProjectItem(project.getProjectId(), m);
        continue;
      }

      final SortedProjects sorted = node.getSortedProjects();
      if (sorted != null) {
        for (Project3 p : (List<Project3>) sorted.getProjectsSortedByName()) {
          addProjectItem(p.getProjectId(), m);
        }
      }
    }
  }

  private void addProjectItem(Project2 project, MenuSink m) {
    // A new item is made for each entry, and every item shares this menu's opener.
    ProjectSwitchItem item = new ProjectSwitchItem(project, this.opener);
    m.add(item);
  }
}
