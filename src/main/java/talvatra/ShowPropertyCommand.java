/*
 * Shows properties of the selected items. performOnItem turns the item list into nodes and runs a
 * ShowPropertyTask through the root provider. The command is accepted only when the item list's
 * isAllBaz check holds. performOnProperty has an empty body, so property selections trigger
 * nothing here.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ShowPropertyCommand extends AbstractRootedAction {

  public ShowPropertyCommand(@NotNull SelectionModel sel, @NotNull Host loadEvent) {
    super(sel, loadEvent);
    if (sel == null) {
      throwNullArgument(0);
    }
    if (loadEvent == null) {
      throwNullArgument(1);
    }
    updateState();         
  }  

  @Override
  protected boolean acceptsSelection(ItemList per, SelectionSet selection) {
    return per.isAllBaz();
  }  

  @Override
  protected void performOnProperty(SelectionModel sel, SelectionSet path) {
  }  

  @Override
  protected void performOnItem(SelectionModel sel, ItemList per) {
    SimpleCommandRunner.execute(rootProvider, new ShowPropertyTask(NodeFactory.createNodes(per.getItems(), false, true), rootProvider));
  }  

  private static void throwNullArgument(int argumentIndex) {
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 1 ? "1" : "0"));
  }
}
