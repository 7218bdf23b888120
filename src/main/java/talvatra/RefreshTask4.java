/*
 * Progress task that, when executed, opens the owner's file opener and reports errors to the error
 * sink of the owner's contact.
 */
package talvatra;

class RefreshTask4 extends AbstractProgressTask {

  final DiffFileActions owner;


  RefreshTask4(DiffFileActions owner, String progressMessage) {
    super(progressMessage);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.fileOpener.open(owner.contact.errorSink);
  }
}
