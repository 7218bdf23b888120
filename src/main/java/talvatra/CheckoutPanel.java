/*
 * Repository location page of the checkout wizard. It shows a repository browser over a
 * RepositoryBrowserModel and runs the browser's background tasks on a CheckoutExecutor. The page
 * is valid only when the browser has a single selected item. On finish it resolves a working copy
 * for that item and, depending on whether the result is unversioned, starts a CheckoutWorker on
 * the runner or calls CheckoutWorker.checkout directly, passing along the wizard's continuation.
 */
package talvatra;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CheckoutPanel extends WizardPage {
  // Fields =================================================================================

  private final RepositoryContext options;
  /**
   * Package-visible so that CheckoutExecutor can switch its file display while the page is busy.
   */
  final RepositoryBrowserModel sessionHolder;
  /**
   * Single runner for both the browser panel's queue and the tasks submitted through
   * CheckoutPanelListener.
   */
  final TreeUpdateTask runner;
  private final ActionContext2 progressSink;

  // Setup ==================================================================================
  /**
   * Ctor.
   *
   * @param parent        parent
   * @param options       options
   * @param executor      executor for background work
   * @param progressSink  action context
   */
  public CheckoutPanel(@NotNull CheckoutJob parent, @NotNull RepositoryContext options, @NotNull Executor executor, @NotNull ActionContext2 progressSink) {
    super(CheckOutMessages.getLocationLabel(), parent);
    this.options = options;
    this.progressSink = progressSink;
    this.sessionHolder = RepositoryBrowserModel.create(new CheckoutPanelListener(this), options, progressSink);
    this.runner = new CheckoutExecutor(this, executor, (ViewHost) getHost());
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Control result = RepositoryBrowserPanel.create(this.sessionHolder, null, true, false, this.runner.getQueue(), parent);
    this.sessionHolder.setListener(
            (url, revision) -> {
              // Browser changes are ignored while another wizard page is current, so only the
              // visible location page refreshes.
              if (((CheckoutJob) getHost()).getCurrentPage() != this) {
                return;
              }

              refreshState();
            });

    return result;
  }

  @Override
  public String getTitle() {
    return CheckOutMessages.getLocationDescription();
  }

  @Override
  protected void validate() throws ValidationException {
    super.validate();

    // Blocks the page until exactly one repository item is selected.
    if (this.sessionHolder.getSession().getTreeRefresher().getSingleItem() == null) {
      throw new ValidationException();
    }
  }

  @Override
  protected void finish(@NotNull Runnable r) {
    SvnNode selection = this.sessionHolder.getSession().getTreeRefresher().getSingleItem();
    // With no selection, returns without running r.
    if (selection == null) {
      return;
    }

    SvnUrl rootUrl = selection.getUrl();
    SvnUrl activeUrl = Preconditions.checkNotNull(this.sessionHolder.getActiveEntry());
    Long peg = this.sessionHolder.getRevision();
    NodeIndex base = options.getRepositoryRoot();

    CheckOutCommand.resolveCheckOutTarget(rootUrl, activeUrl, base, progressSink, ((Consumer<WorkingCopyPair>) wc -> {
      // An unversioned result is resolved in the background from rootUrl with a fresh SVN
      // environment. Otherwise the resolved working copy is used right away.
      if (CheckOutCommand.isUnversioned(wc, base)) {
        this.runner.start(
                new CheckoutWorker(rootUrl, peg, base, (CheckoutJob) getHost(), r, this.sessionHolder.createSvnEnvironment(), this.progressSink));
      } else {
        CheckoutWorker.checkout(wc, peg, activeUrl, (CheckoutJob) getHost(), r);
      }
    }));
  }

  // Public =================================================================================

  /**
   * @param target target
   */
  public void setUpdateSpec(@NotNull PegRevision target) {
    this.sessionHolder.loadRequest(LocationRevision.fromTarget(target), null);
  }
}
