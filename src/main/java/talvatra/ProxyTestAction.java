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
  protected void onAction()
  {
    ProxyTester tester = new ProxyTester(Product.current(), owner.proxySettings, owner.authSettings, owner.getShell());
    tester.test(rc -> {
      owner.close(8);
    });
  }
}
