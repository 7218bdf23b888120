/*
 * Status task that checks a URL's repository layout before a checkout. Once the user has confirmed
 * any warnings, it applies the URL to the CheckoutJob and runs a success callback.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryLayoutCheck extends StatusTask {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.repository");

  private final SvnUrl url;
  private final Long revision;
  private final Runnable onSuccess;
  private final NodeIndex repositoryFactory;
  private final CheckoutJob job;


  /**
   * Applies the pair, revision and URL to the job first and only then runs onSuccess, so the
   * callback sees the updated job.
   */
  public static void performCheckOut(@NotNull WorkingCopyPair clones, @Nullable Long revision,
                                     @NotNull SvnUrl url, @NotNull CheckoutJob job, @NotNull Runnable onSuccess) {
    job.applyWorkingCopy(clones, revision, url);
    onSuccess.run();
  }

  public RepositoryLayoutCheck(SvnUrl url, Long revision, NodeIndex repositoryFactory, CheckoutJob job, Runnable onSuccess,
                               @NotNull SvnContext context, @NotNull ActionContext2 actionContext) {
    super(context, actionContext);
    this.url = url;
    this.repositoryFactory = repositoryFactory;
    this.job = job;
    this.revision = revision;
    this.onSuccess = onSuccess;
  }

  @Override
  protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
    LOG.debug("Checking repository layout of " + url);

    RepositoryAccess access = session.openRepository(url, cancelToken);
    // This call may show confirmation dialogs; a declined warning yields a null result, so the job
    // is left unchanged and onSuccess never runs.
    boolean confirmed = CheckOutCommand.confirmCheckOutLayout(access, url, repositoryFactory, getActionContext(), session);
    if (!confirmed) {
      return null;
    }

    // The URL reported by the opened repository is captured here and handed to the job as its URL,
    // while the pair uses the original url on both sides.
    final SvnUrl location = access.getUrl();
    return new TaskResult() {
      @Override
      public void execute(ActionContext2 context) {
        performCheckOut(new WorkingCopyPair(url, url), revision, location, job, onSuccess);
      }
    };
  }

}
