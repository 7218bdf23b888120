/*
 * Clean-up action for a selection. It accepts only a single versioned item whose state is in the
 * accepted directory set. Execute asks for confirmation in a checkbox dialog titled with url, and
 * the dialog's callback runs the clean-up.
 */
package talvatra;

public final class CleanUpAction implements ActionHandler {
  private final String url;
  /**
   * Package-visible so that CleanUpCallback can run the operation in this host.
   */
  final Host context;

  public CleanUpAction(String url, Host context) {
    this.url = url;
    this.context = context;
  }

  @Override
  public boolean accepts(ItemList model, SelectionSet selection) {
    if (!selection.isSingle(true)) {
      return false;
    } else if (!selection.isSubsetOf(CleanUpOperation.EXCLUDED_PROPERTIES, true)) {
      return false;
    } else {
      return (selection.single()).isVersioned();
    }
  }

  @Override
  public void execute(SelectionSet selection) {
    CheckboxDialog d = new CheckboxDialog(null, url, CleanUpStrings.getQuestion(), CleanUpStrings.getNote(), CleanUpStrings.getLabel(), false, context.getActionContext());

    d.open(new CleanUpCallback(this, selection));
  }

  @Override
  public void cancel(ItemList model) {
  }
}
