/*
 * Task bound to the copy key; running it copies the tree's selected rows.
 */
package talvatra;

class RefreshJob2 extends AbstractProgressTask {
  final CellTree owner;

  RefreshJob2(CellTree owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    this.owner.copyToClipboard();
  }
}
