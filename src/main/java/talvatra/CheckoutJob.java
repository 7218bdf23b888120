/*
 * Wizard that collects checkout choices on four pages and then runs either an export or a
 * checkout. Results come in through applyWorkingCopy (working copy and peg revision) and
 * setPathAndRevision (target path and depth), and updateState copies the options page's choices
 * into fields. perform and performWithProvider read those fields. The export-only choice selects
 * ExportOperation; otherwise CheckOutCommand runs, and either a runnable opens the checked-out
 * path as a project or a task creates a named project.
 */
package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

final class CheckoutJob extends Wizard implements CheckoutWizardHost {
  // Fields =================================================================================

  private final SvnUrl local;
  /**
   * Passed to the options page as its autoManage argument. That page's own addToProject argument
   * is fixed to true here.
   */
  private final boolean addToProject;
  private final ProjectTree environment;
  private final Path target;
  private final Executor executor;

  private final CheckoutSettingsHolder settings;
  private final RepositoryContext options;

  private RepositorySelectionPage checkoutPage;
  private CheckoutPanel updatePage;
  private CheckOutPage statusPage;
  private CheckoutOptionsPage optionsPage;

  /**
   * Destination of the checkout or export. It stays null until setPathAndRevision runs.
   */
  private Path targetPath;
  private Depth3 revision = Depth3.DEFAULT;
  private WorkingCopyPair workingCopy;
  /**
   * Stays null when applyWorkingCopy is never called or is given a null peg revision.
   */
  private Long pegRevision;

  /**
   * True when the options page's export-only choice is selected. Both perform methods then export
   * instead of checking out.
   */
  private boolean hasExistingWc;
  private EolStyle depth;
  private boolean useExisting;
  @Nullable
  private HitResult selectedProject;

  private boolean ignoreExternals;

  // Setup ==================================================================================

  /**
   * Ctor.
   *
   * @param local          local
   * @param addToProject   add to project flag
   * @param environment    environment
   * @param target         target
   * @param executor       executor for background work
   * @param settings       settings
   * @param options        options
   * @param actionContext frame context
   */
  public CheckoutJob(SvnUrl local, boolean addToProject, @NotNull ProjectTree environment,
                     Path target, @NotNull Executor executor, CheckoutSettingsHolder settings, @NotNull RepositoryContext options, ActionContext2 actionContext) {
    super(268437616, "suCheckout", actionContext);
    this.local = local;
    this.addToProject = addToProject;
    this.environment = environment;
    this.target = target;
    this.executor = executor;
    this.settings = settings;
    this.options = options;

    initialize();

    setTitle(CheckOutMessages.getProjectTitle());
  }

  @Override
  protected void initComponents() {
    this.checkoutPage = new RepositorySelectionPage(this, options.getWorkspace());
    this.checkoutPage.setPendingSelection(this.local);

    this.updatePage = new CheckoutPanel(this, this.options, this.executor, getActionContext());
    this.statusPage = new CheckOutPage(this.target, this.settings, this, this, getActionContext());
    this.optionsPage = new CheckoutOptionsPage(this, true, this.addToProject, this.environment);
  }

  @Override
  public void setPathAndRevision(@NotNull Path path, Depth3 revision) {
    this.targetPath = path;
    this.revision = revision;

    // Also pre-fills the options page's project location with the chosen path as text.
    this.optionsPage.setPath(PathNames.toPathString(path));
  }

  @Override
  protected void onShellCreated(@NotNull Shell parent) {
    super.onShellCreated(parent);

    // On shell creation the selection page applies its pending selection, the target page loads
    // from its model, and the options page goes back to its defaults.
    this.checkoutPage.applyChanges();
    this.statusPage.restoreFromModel();
    this.optionsPage.reset();
  }

  // Package ================================================================================

  @Override
  protected void updateState() {
    // The target page saves its input first, then the options page's controls are copied into the
    // fields that both perform methods read.
    this.statusPage.saveToModel();

    // Mapping from controls to fields: the export-only radio sets hasExistingWc, the EOL editor
    // sets depth, the force checkbox sets ignoreExternals, the project panel's location check sets
    // useExisting, and the new-project info sets selectedProject.
    this.hasExistingWc = this.optionsPage.isBaseUrlValid();
    this.depth = this.optionsPage.getDepth();
    this.ignoreExternals = optionsPage.isDirectoryValid();
    this.useExisting = this.optionsPage.isAddToProjectSelected();
    this.selectedProject = this.optionsPage.getSelectedProject();
  }

  // Public =================================================================================
  /**
   * Sets target
   *
   * @param target target
   */
  public void setUpdateSpec(@NotNull PegRevision target) {
    this.updatePage.setUpdateSpec(target);
  }

  /**
   * Applies the selected working copy.
   *
   * @param workingCopy working copy
   * @param pegRevision peg revision
   * @param e           url to resolve the local path against
   */
  public void applyWorkingCopy(@NotNull WorkingCopyPair workingCopy, @Nullable Long pegRevision, @NotNull SvnUrl e) {
    this.workingCopy = workingCopy;
    this.pegRevision = pegRevision;

    SvnUrl localSelection = workingCopy.getLocal();
    // Takes the local URL's path relative to e and requires it to be non-null. The target page
    // gets that path, with true when the local and base URLs are equal.
    FileKey path = Preconditions.checkNotNull(localSelection.getRelativePathTo(e));
    this.statusPage.setSelectedRepoPath(path, !workingCopy.isModified());
  }

  /**
   * Performs actual operation
   *
   * @param controller controller
   */
  public void perform(ProjectTreeView controller) {
    // Export branch: the export is queued on the controller's file list host, and no project is
    // opened afterwards.
    if (this.hasExistingWc) {
      Host context = controller.getFileList();

      ExportOperation operation =
              new ExportOperation(
                      this.workingCopy, this.pegRevision, this.targetPath, this.revision, this.depth, this.ignoreExternals);
      operation.runExport(this.targetPath, context);
    } else {
      ProjectTreeView c;
      Runnable runnable;
      // With useExisting the path is opened in this controller's own project. Otherwise the root
      // node is refreshed and an open task is built for selectedProject, which may be null.
      if (this.useExisting) {
        c = controller;
        runnable = c.getTableModel().createOpenRunnable(this.targetPath, controller.getProject());
      } else {
        c = controller.getTableModel().getRootNode();
        c.refresh();

        WorkingCopyOpener tableModel = c.getTableModel();
        runnable = tableModel.createOpenTask(this.targetPath, this.selectedProject);
      }

      CheckOutCommand operation =
              new CheckOutCommand(this.workingCopy, this.pegRevision, this.targetPath, this.revision, true);

      Host context = c.getFileList();
      // The open runnable goes along with the checkout, using the file list of whichever view was
      // chosen above.
      operation.runCheckOut(this.targetPath, context, runnable);
    }
  }

  /**
   * Performs operation
   *
   * @param m controller
   * @param e project manager
   */
  public void performWithProvider(CommandHub m, ProjectManager e) {
    // Same export-or-checkout choice as perform, but run through the command hub. After checkout a
    // project is created only when selectedProject is set, with its first and second entries cast
    // to a name and a ProjectBuilder.
    if (this.hasExistingWc) {
      ExportOperation operation =
              new ExportOperation(
                      this.workingCopy, this.pegRevision, this.targetPath, this.revision, this.depth, this.ignoreExternals);
      operation.run(m);
    } else {
      TaskResult r = ctx -> {
        if (this.selectedProject != null) {
          e.getProjectFinder().createNamedProject((String) this.selectedProject.first, this.targetPath, (ProjectBuilder) this.selectedProject.second);
        }
      };
      CheckOutCommand operation =
              new CheckOutCommand(this.workingCopy, this.pegRevision, this.targetPath, this.revision, true);
      operation.queueCheckOut(m, r);
    }
  }

  /**
   * Leaves the current page for the checkout start page, as when the repository could not be loaded.
   */
  public void closeCurrentPage() {
    closePage(this.checkoutPage);
  }
}
