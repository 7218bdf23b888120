package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Assigns a checked-out path to a project and passes the project to a view.
 */
public final class CheckoutTask implements Runnable {
  // Fields =================================================================================

  private final ProjectFinder service;
  /**
   * A path is always required; the project may be null.
   */
  private final Path path;
  @Nullable
  private final HitResult project;
  private final ProjectTreeView callback;

  // Setup ==================================================================================

  /**
   * Ctor.
   *
   * @param path     path
   * @param project  project
   * @param callback callback
   * @param manager   manager
   */
  public CheckoutTask(@NotNull Path path, @Nullable HitResult project, ProjectTreeView callback, ProjectManager manager) {
    this.path = path;
    this.project = project;
    this.callback = callback;
    this.service = manager.getProjectFinder();
  }

  @Override
  public void run() {
    Project2 result;
    // With a chosen project a named project is created from its name and options; otherwise one is
    // looked up or created for the path.
    if (this.project != null) {
      // The pair's first and second are cast to a name and ProjectBuilder; other types throw
      // ClassCastException.
      result = this.service.createNamedProject((String) this.project.first, this.path, (ProjectBuilder) this.project.second);
    } else {
      result = this.service.getOrCreateProject(this.path);
    }

    this.callback.applyFilter(result, null);
  }
}
