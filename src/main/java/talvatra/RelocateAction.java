/*
 * Selection action that points a project root at a new working copy location. It is enabled only
 * when a project is shown and the current node is a ProjectNode whose entry is a root directory.
 * performAction takes that root's path and shows the relocate dialog through relocate. When a new
 * path reaches the consumer, it replaces the matching root in the project's root list and queues a
 * status update for the new roots.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class RelocateAction extends AbstractSelectionAction2 {
  private final ResultListener settings;
  private final ProjectTreeView projectHolder;

  public RelocateAction(@NotNull SelectionModel selection, ProjectTreeView projectHolder, ResultListener settings) {
    super(selection);
    if (selection == null) {
      throwNullError(0);
    }

    this.settings = settings;
    this.projectHolder = projectHolder;
    updateState();
  }

  protected boolean isEnabled(@NotNull SelectionModel selection) {
    if (selection == null) {
      throwNullError(1);
    }

    if (!super.isEnabled(selection)) {
      return false;
    }

    if(projectHolder.getProject()==null) {
      return false;
    }

    Selectable2 current = selection.getCurrentNode(true);
    if(!(current instanceof ProjectNode)) {
      return false;
    }

    // Only a root directory entry can be relocated; nested directories and nodes without an entry
    // leave the action disabled.
    DirectoryNode directory = ((ProjectNode)current).getProjectEntry();
    return directory!=null && directory.isRoot();
  }

  protected boolean canRun(@NotNull SelectionModel selection) {
    if (selection == null) {
      throwNullError(2);
    }

    return isEnabledFor(selection);
  }

  protected void performAction(@NotNull SelectionModel selection) {
    if (selection == null) {
      throwNullError(3);
    }

    Project2 project = (Project2)Preconditions.checkNotNull(projectHolder.getProject());
    Host host = projectHolder.getFileList();
    PathList roots = project.getRoots();
    // The same conditions that isEnabled checks are asserted here, failing fast if the selection
    // no longer meets them.
    DirectoryNode directory = (DirectoryNode)Preconditions.checkNotNull(((ProjectNode)Preconditions.checkNotNull((ProjectNode)selection.getCurrentNode(true))).getProjectEntry());
    Path path = directory.getRepoPath().toFilePath();
    relocate(host,roots,path,host.getActionContext(), newPath -> {
        List list = new ArrayList();
        // Order is kept and each root equal to path is swapped; for example, roots [a, b, c] with
        // path b become [a, newPath, c].
        for (Path existing : roots) {
          if (Objects.equals(path, existing)) {
            list.add(newPath);
          }
          else {
            list.add(existing);
          }
        }
        PathList newRoots = new PathList(list);
        project.setRoots(newRoots);
        // The status refresh is queued on the host's command queue rather than run inside the
        // consumer.
        host.getCommandQueue().add(UpdateStatusTask.create(newRoots, projectHolder, this.settings, host, projectHolder));
    });
  }

  final void relocate(Host host, PathList roots, Path path, ActionContext2 errors, Consumer consumer) {
    String title = ProjectStrings.getEditWorkingCopyRoot();
    // The callback receives this action, the roots, host, consumer, title, error context and old
    // path.
    RelocateDialogs.show(path, title, "If the SVN working copy has been relocated, select the new location.", errors, new RelocateCallback(this, roots, host, consumer, title, errors, path));
  }

  /**
   * Linear scan using Objects.equals, so a null path matches only a null root.
   */
  boolean containsPath(Path path, PathList roots) {
    for (Path root : roots) {
      if (Objects.equals(path, root)) {
        return true;
      }
    }

    return false;
  }

  void resetWorkingCopy(Path path, Host host) {
    SvnSession session = host.createSvnEnvironment().openSession();
    try {
      RepositoryRoot.reset(path, session);
    }
    finally {
      // Disposed in finally so the session is released even when the reset throws.
      session.dispose();
    }

  }

  @Override
  protected boolean canRun(@NotNull Object o) {
    return canRun((SelectionModel)o);
  }

  @Override
  protected void execute(@NotNull Object o) {
    performAction((SelectionModel)o);
  }

  @Override
  protected boolean isEnabled(@NotNull Object o) {
    return isEnabledFor((SelectionModel)o);
  }

  private static void throwNullError(int i) {
    String msg = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(msg);
  }
}
