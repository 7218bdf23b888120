/*
 * Wizard module that gathers, from its pages, a repository entry, a path filter below it and a
 * target path, then checks out entry plus filter into the target. `createPages` must run before
 * `configureShell`, which clears the project fields of pages created there. `loadState` captures
 * the managed flag and the current project; `performDeletion` later uses them to choose the tree
 * and the open callback.
 */
package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

final class DeleteModule extends BaseModule {

  private final boolean recursive;
  private final ProjectTree svnContext;
  private final SvnUrl initialEntry;
  private final RepositoryContext repositoryContext;
  private final Executor executor;
  private DeleteOptionsPage optionsPage;

  private DeletePage deletePage;
  private ImportProjectPage stateHandler;
  private Path targetPath;
  private SvnUrl entry;
  private FileKey filter;
  private boolean hasLocalChanges;

  @Nullable
  private HitResult previousState;

  public DeleteModule(
      boolean recursive,
      @NotNull ProjectTree svnContext,
      @Nullable SvnUrl initialEntry,
      @NotNull RepositoryContext repositoryContext,
      @NotNull Executor executor,
      @NotNull ActionContext2 context) {
    super(268437616, "suCreateModule", context);

    this.recursive = recursive;
    this.svnContext = svnContext;
    this.initialEntry = initialEntry;
    this.repositoryContext = repositoryContext;
    this.executor = executor;
    setTitle(ImportStrings.title());

    Wizard2 wizard = getWizard();
    wizard.setDescription(ImportStrings.actionName());
  }

  @Override
  protected void createPages() {
    new ImportDirectoryPage(this.getContext(), this);
    this.optionsPage = new DeleteOptionsPage(repositoryContext.getWorkspace(), this);
    this.deletePage = new DeletePage(this, executor, repositoryContext, this.getContext());
    stateHandler = new ImportProjectPage(recursive, svnContext, this);
  }


  @Override
  protected void configureShell(@NotNull Shell shell) {
    super.configureShell(shell);
    // Both pages come from `createPages`; before it runs these fields are null.
    optionsPage.clearProject();
    stateHandler.clearProject();
  }

  @Override
  protected void loadState() {
    // These two values decide, in `performDeletion`, which tree receives the check-out and how the
    // result is opened.
    hasLocalChanges = stateHandler.isManaged();
    previousState = stateHandler.getProject();
  }

  public void deleteEntry(@NotNull SvnUrl entry) {
    deletePage.deleteEntry(entry);
  }

  public void setEntry(SvnUrl entry) {
    this.entry = entry;
  }

  @Nullable
  public SvnUrl getEntry() {
    return this.initialEntry;
  }

  public void setTargetPath(Path targetPath) {
    this.targetPath = targetPath;
    // The project name follows the target's last path element as given by `PathNames.getName`; a
    // target "/work/proj" gives "proj".
    stateHandler.setProjectName(PathNames.getName(targetPath));
  }

  public void setFilter(FileKey filter) {
    this.filter = filter;
  }

  /**
   * Called once the wizard is finished, with the tree the new working copy goes to.
   */
  public void setListener(ProjectTreeView tree) {
    performDeletion(tree);
  }

  public void showOptions() {
    showPage(optionsPage);
  }

  public void performDeletion(ProjectTreeView tree) {
    Runnable callback;

    ProjectTreeView workingTree;

    // When managed, the given tree and its project are used; otherwise the root node is refreshed
    // and the project captured in `loadState` is reopened.
    if (hasLocalChanges) {
      workingTree = tree;
      callback = tree.getTableModel().createOpenRunnable(targetPath, tree.getProject());
    } else {
      workingTree = tree.getTableModel().getRootNode();
      workingTree.refresh();

      callback = workingTree.getTableModel().createOpenTask(targetPath, previousState);
    }

    // `entry` is set by `DeletePage.performDelete` and must be non-null here; the filter from
    // `deleteLocal` is appended, and the same URL fills both halves of the pair for an
    // infinite-depth check-out.
    SvnUrl source = Preconditions.checkNotNull(entry).appendPath(filter);
    CheckOutCommand action = new CheckOutCommand(new WorkingCopyPair(source, source), null, targetPath, Depth3.INFINITY, false);
    action.runCheckOut(targetPath, workingTree.getFileList(), callback);
  }
}
