/*
 * Opens this action's URL in a browser, then closes the owning configure-layout dialog with -1 if
 * openUrl reports success and with 4 if it does not.
 */
package talvatra;

class ConfigureLayoutAction extends BrowserAction
{
  final ConfigureLayoutDialog owner;

  ConfigureLayoutAction(ConfigureLayoutDialog owner, String label, String url, String title, ActionContext2 context)
  {
    super(label, url, title, context);
    this.owner = owner;
  }

  @Override
  protected void execute()
  {
    boolean done = openUrl();

    owner.close(done ? -1 : 4);
  }
}
