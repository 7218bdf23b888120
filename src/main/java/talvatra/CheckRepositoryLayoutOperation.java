/*
 * Background status task that checks a repository's layout before a checkout, asking
 * CheckOutCommand.confirmCheckOutLayout whether the layout is acceptable. It opens the repository
 * at the base URL and reports back to the owning checkout dialog through the TaskResult it
 * returns, so the dialog callback runs when that result is applied rather than inside execute.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class CheckRepositoryLayoutOperation extends StatusTask {

  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.repository");

  private final NodeIndex repositoryInfo;
  private final RepositoryCheckoutDialog dialog;
  private final SvnUrl baseUrl;

  public CheckRepositoryLayoutOperation(NodeIndex repositoryInfo,
                                        SvnUrl baseUrl,
                                        @NotNull SvnContext svnContext,
                                        RepositoryCheckoutDialog dialog,
                                        @NotNull ActionContext2 actionContext) {
    super(svnContext, actionContext);
    this.repositoryInfo = repositoryInfo;
    this.dialog = dialog;
    this.baseUrl = baseUrl;
  }

  @Override
  protected TaskResult execute(SvnSession session, ErrorHandler handler, CancelToken cancelToken) {
    LOG.info("Checking repository layout of " + baseUrl.getRawUrl());

    handler.setText(CheckOutMessages.getLayoutCheckingMessage());

    RepositoryAccess sourceReference = session.openRepository(baseUrl, cancelToken);

    // Accepted and rejected outcomes each become a deferred callback on the dialog; rejection
    // passes -1.
    if (CheckOutCommand.confirmCheckOutLayout(sourceReference, baseUrl, repositoryInfo, getActionContext(), session)) {
      return context -> dialog.onLayoutAccepted();
    }

    return context -> dialog.onLayoutRejected(-1);
  }
}
