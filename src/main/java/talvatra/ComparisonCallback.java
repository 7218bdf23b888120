/*
 * Task run after the compare page finishes. It takes the page's PatchRequest and runs a
 * CompareRequestCommand with the owning action's session, listener and compare options.
 */
package talvatra;

class ComparisonCallback extends BaseTask2 {
  final CompareUrlsPage compareTask;
  final RepositoryCompareAction owner;

  ComparisonCallback(RepositoryCompareAction owner, CompareUrlsPage compareTask) {
    super();
    this.owner = owner;
    this.compareTask = compareTask;
  }

  @Override
  protected void run() {
    // A null result from the page throws here, before any command is run.
    PatchRequest request = (PatchRequest)Preconditions.checkNotNull(this.compareTask.getResult());
    SimpleCommandRunner.execute(this.owner.sessionContext, new CompareRequestCommand(request, this.owner.listener, this.owner.compareOptions, this.owner.sessionContext.createSvnEnvironment(), this.owner.sessionContext.getActionContext()));
  }
}
