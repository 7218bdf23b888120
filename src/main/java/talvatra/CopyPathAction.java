/*
 * Copies the path held by actions.contact to the clipboard when run.
 */
package talvatra;

class CopyPathAction extends AbstractProgressTask {
  final DiffFileActions actions;
  
  CopyPathAction(DiffFileActions diffactions, String text) {
    actions = diffactions;
    super(text);
  }

  
  @Override
  protected void execute() {
    ApplicationContext.copyToClipboard(actions.contact.path);
  }
}
