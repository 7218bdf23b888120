/*
 * Delayed job that, when it runs, rebuilds the owning revision tree through updateContents.
 */
package talvatra;

class TreeRefreshJob extends DelayedJob {
  final RevisionTreeView owner;

  TreeRefreshJob(RevisionTreeView revisionTreeView, int delay, boolean option, Owner owner) {
    super(delay, option, owner);
    this.owner = revisionTreeView;
  }

  @Override
  protected void execute() {
    owner.updateContents();
  }
}
