/*
 * Runs the inherited browser action, then closes the dialog that owns this action, passing -1.
 */
package talvatra;

class OpenBrowserAction extends BrowserAction {

  final BrowserLinkDialog owner;

  OpenBrowserAction(BrowserLinkDialog owner, String link, String name, String description, ActionContext2 context) {
    super(link, name, description, context);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    super.execute();
    this.owner.close(-1);
  }
}
