/*
 * Runs a proxy test with the owning dialog's proxy and auth settings and, whatever the test's
 * result code, closes the dialog with 8, which LicenseRequest treats as a retry.
 */
package talvatra;

class ProxyTestAction extends AbstractProgressTask
{
  final ProxyLayoutDialog owner;

  ProxyTestAction(ProxyLayoutDialog owner, String label)
  {
    super(label);
    this.owner = owner;
  }

  @Override
  protected void execute()
  {
    ProxyTester tester = new ProxyTester(Product.getInstance(), owner.proxySettings, owner.authSettings, owner.getShell());
    tester.test(rc -> {
      owner.close(8);
    });
  }
}
