/*
 * Multi-page checkout dialog that takes a repository path and a working-copy pair through target
 * selection, checkout options and a progress panel, then performs either an export or a checkout.
 * When the shell opens it fills in the repository path. For an unversioned target it also runs a
 * CheckRepositoryLayoutOperation that reports back to this dialog. updateState copies option-page
 * values into fields, and onResult(ProjectManager), called by CheckoutDirectoryTask, acts only on
 * those fields.
 */
package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathNames;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryCheckoutDialog extends ProgressDialog implements CheckoutListener, WizardModel {
  private final WorkingCopyPair progressContext;
  private final Long revision;
  private final FileKey sourceUrl;
  private final FileKey targetUrl;
  private final ProjectTree depthSelector;
  private final CheckoutSettingsHolder listener;
  private final NodeIndex repositoryHelper;
  private final SvnEnvironmentFactory svnEnvironmentFactory;
  private final Executor executor;
  private CheckOutPage prepareTask;
  private CheckoutOptionsPage targetChooser;
  private TaskPanel progressTask;
  private Path targetPath;
  /**
   * Stays DEFAULT until setPathAndRevision supplies a depth.
   */
  private Depth3 depth = Depth3.DEFAULT;
  private boolean existingTarget;
  private EolStyle existingState;
  private boolean sparseCheckout;
  /**
   * Captured from the options page's selected project and handed to CheckoutTask; may be null.
   */
  @Nullable
  private HitResult conflictInfo;

  public RepositoryCheckoutDialog(@NotNull WorkingCopyPair context,
                                  Long revision,
                                  @NotNull FileKey sourceUrl,
                                  @NotNull FileKey targetUrl,
                                  @NotNull ProjectTree depthSelector,
                                  @NotNull CheckoutSettingsHolder listener,
                                  @NotNull NodeIndex repositoryHelper,
                                  @NotNull SvnEnvironmentFactory svnEnvironmentFactory,
                                  @NotNull Executor executor,
                                  @NotNull ActionContext2 actionContext) {
    super(268437616,
          "suRepositoryCheckout", actionContext);
    this.revision = revision;
    this.progressContext = context;
    this.sourceUrl = sourceUrl;
    this.targetUrl = targetUrl;
    this.depthSelector = depthSelector;
    this.listener = listener;
    this.repositoryHelper = repositoryHelper;
    this.svnEnvironmentFactory = svnEnvironmentFactory;
    this.executor = executor;

    setTitle(CheckOutMessages.getDialogTitle());
  }

  @Override
  protected void initComponents() {
    // The pages are created here rather than in the constructor; the other overrides dereference
    // them and assume this has already run.
    prepareTask = new CheckOutPage(null
            , listener, this, this, getActionContext());
    targetChooser = new CheckoutOptionsPage(this, false, false, depthSelector);
    progressTask = new TaskPanel(this, true, false, executor);
  }

  @Override
  public void setPathAndRevision(@NotNull Path targetPath, Depth3 depth) {
    this.targetPath = targetPath;
    this.depth = depth;
    targetChooser.setPath(PathNames.toDisplayString(targetPath));
  }

  @Override
  protected void onShellCreated(@NotNull Shell shell) {
    super.onShellCreated(shell);

    progressTask.refresh();

    // The displayed path joins targetUrl with sourceUrl; the second argument is true only when the
    // working-copy pair is not modified.
    prepareTask.setSelectedRepoPath(targetUrl.append(sourceUrl), !progressContext.isModified());
    prepareTask.restoreFromModel();

    targetChooser.reset();

    // The layout check runs only for an unversioned target and uses the pair's local URL as its
    // base.
    if (CheckOutCommand.isUnversioned(progressContext, repositoryHelper)) {
      progressTask.runTask(CheckOutMessages.getDialogTitle(), CheckOutMessages.getLayoutCheckingMessage(),
                           new CheckRepositoryLayoutOperation(
                                   repositoryHelper, progressContext.getLocal(), svnEnvironmentFactory.createSvnEnvironment(),
                                   this, getActionContext()));
    }
  }

  @Override
  protected void refresh() {
    super.refresh();

    // Re-applies the repository path on each refresh so it stays in step with the pair's modified
    // state.
    prepareTask.setSelectedRepoPath(targetUrl.append(sourceUrl), !progressContext.isModified());
  }

  @Override
  protected void onResult(int returnValue) {
    super.onResult(returnValue);

    // The progress panel is finished only after the base class has handled the result.
    progressTask.finish();
  }

  @Override
  protected void updateState() {
    // Saves the checkout page to its model first, then takes a snapshot of the options page;
    // onResult reads these snapshots, not the pages.
    prepareTask.saveToModel();
    existingTarget = targetChooser.isBaseUrlValid();
    existingState = targetChooser.getDepth();
    sparseCheckout = targetChooser.isDirectoryValid();
    conflictInfo = targetChooser.getSelectedProject();
  }

  public void onResult(@NotNull ProjectManager projectManager) {
    ProjectTreeView v = Preconditions.checkNotNull(projectManager.getProjectNode());
    v.refresh();

    // existingTarget chooses between an export using the captured depth, state and sparse flag,
    // and a checkout completed by CheckoutTask. Both write into targetPath with the project node's
    // file list.
    if (existingTarget) {
      ExportOperation exportOperation = new ExportOperation(
        progressContext, revision, targetPath, depth, existingState, sparseCheckout);
      exportOperation.runExport(targetPath, v.getFileList());
    } else {
      CheckoutTask checkoutTask = new CheckoutTask(targetPath, conflictInfo, v, projectManager);
      CheckOutCommand checkoutOperation = new CheckOutCommand(
        progressContext, revision, targetPath, depth, true);
      checkoutOperation.runCheckOut(targetPath, v.getFileList(), checkoutTask);
    }
  }
}
