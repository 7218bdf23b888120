/*
 * Edits the svn:ignore property of one repository path. performOn reads the current value from the
 * fetched properties and returns a result that opens IgnorePatternsDialog on those lines when run
 * with an action context. SetIgnorePropertyTask then writes the edited patterns back through the
 * selection host.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class IgnorePropertyEditor extends PropertyEditor {

  private final EnabledProvider context;
  final Host selection;


  public IgnorePropertyEditor(@NotNull RepoPath2 notNull, EnabledProvider context, Host actionContext) {
    super(notNull, "svn:ignore");
    if (notNull == null) {
      throwNullArgument(0);
    }
    this.context = context;
    this.selection = actionContext;
  }  

  @Override
  protected TaskResult performOn(@NotNull RepoPath2 item, @NotNull List properties, @NotNull SvnSession session) {
    if (item == null) {
      throwNullArgument(1);
    }
    if (properties == null) {
      throwNullArgument(2);
    }
    if (session == null) {
      throwNullArgument(3);
    }
    String current;
    // The fetched value is used only when exactly one property came back and it is svn:ignore;
    // otherwise the dialog starts from a LineList built from null.
    if (properties.size() == 1 && ((SvnProperty)properties.get(0)).getName().equals("svn:ignore")) {
      current = ((SvnProperty)properties.get(0)).getValueString();
    }
    else {
      current = null;
    }
    LineList lines = new LineList(current);
    // The dialog is not opened here; the returned result opens it later, keeping the captured
    // lines and item.
    return actionContext -> runIgnoreCommand(lines, item, actionContext);
  }

  private void runIgnoreCommand(LineList lines, RepoPath2 path, ActionContext2 actionContext) {
    IgnorePatternsDialog dlg = new IgnorePatternsDialog(lines, context, actionContext);
    dlg.open(new SetIgnorePropertyTask(this, dlg, path));
  }

  private static void throwNullArgument(int argumentIndex) {
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 2 ? "1" : argumentIndex == 3 ? "2" : "0"));
  }
}
