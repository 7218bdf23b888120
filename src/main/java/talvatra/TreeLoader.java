/*
 * Starts a background load when the tree asks to expand an unloaded directory node. A running flag
 * allows only one submitted load at a time: after one job is submitted, later requests are ignored
 * until reset() clears the flag.
 */
package talvatra;

import java.util.Collections;

final class TreeLoader implements JobListener {
  private final ResultSink resultSink;
  private final RepositoryBrowser repositoryState;
  private final ActionContext2 operationContext;
  private final SvnEnvironmentFactory environmentFactory;
  private boolean running;

  public TreeLoader(ResultSink resultSink, RepositoryBrowser repositoryState, ActionContext2 operationContext, SvnEnvironmentFactory environmentFactory) {
    this.resultSink = resultSink;
    this.repositoryState = repositoryState;
    this.operationContext = operationContext;
    this.environmentFactory = environmentFactory;
  }

  public void startJob(Node node) {
    SvnNode child = (SvnNode)node.getValue();
    // Selection nodes and already loaded nodes never start a load.
    if (!(child instanceof Selection) && !child.isLoaded()) {
      // Test and set happen under one lock, so concurrent calls submit at most one job.
      synchronized(this) {
        if (this.running) {
          return;
        }

        this.running = true;
      }

      // Preconditions.checkNotNull fails here when the browser has no current selection. The job
      // receives a fresh SVN environment for each load.
      NodeLoadJob internalJob = NodeLoadJob.create((Selection)Preconditions.checkNotNull(this.repositoryState.getSelection()), child.getPath(), Collections.emptyList(), null, this.repositoryState, this.environmentFactory.createSvnEnvironment(), this.operationContext);
      this.resultSink.submit(internalJob);
    }
  }

  /**
   * Idle notifications need no action.
   */
  public void onIdle(Node node) {
  }

  /**
   * Nothing else clears the flag, so no further loads start until this is called.
   */
  public synchronized void reset() {
    this.running = false;
  }

  @Override
  public void onIdle(TreeNode3 node) {
    this.onIdle((Node)node);
  }

  @Override
  public void startJob(TreeNode3 node) {
    this.startJob((Node)node);
  }
}
