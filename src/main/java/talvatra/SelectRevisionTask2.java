/*
 * Progress task that, when executed, asks the owner's bugFile to select the owner's contact
 * revision.
 */
package talvatra;

class SelectRevisionTask2 extends AbstractProgressTask {
  final DiffFileActions owner;

  SelectRevisionTask2(DiffFileActions actions, String param) {
    super(param);
    owner = actions;
  }

  @Override
  protected void execute() {
    owner.bugFile.selectRevision(owner.contact.revision);
  }
}
