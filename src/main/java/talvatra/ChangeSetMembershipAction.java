/*
 * Shifts the change set selected in a tree through the registry's move call, with a step of +1 or
 * -1 fixed when the action is built. The two factories differ only in that step, and both return
 * null when the host's repository is unavailable. isEnabled asks the registry through canMove
 * whether the current ChangeSetNode's set can move that way. execute performs the move and then
 * refreshes the root so views show the result.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeSetMembershipAction extends AbstractSelectionAction2
{

  public static @Nullable ChangeSetMembershipAction create(SelectionModel context, Host contextProvider)
  {
    if (!contextProvider.getRepository().isAvailable()) {
      return null;
    }
    return new ChangeSetMembershipAction(context, 1, contextProvider);
  }

  public static @Nullable ChangeSetMembershipAction createReverse(SelectionModel context, Host contextProvider) {
    if (!contextProvider.getRepository().isAvailable()) {
      return null;
    }
    return new ChangeSetMembershipAction(context, -1, contextProvider);
  }

  private ChangeSetMembershipAction(@NotNull SelectionModel context, int direction, Host contextProvider) {
    super(context);

    if (context == null) {
      throwNullArgument(0);
    }
    // Only a step of exactly +1 or -1 passes; 0 or 2 fail the precondition before any field is
    // set.
    Preconditions.check(Math.abs(direction) == 1);
    this.direction = direction;
    this.context = contextProvider;
    // Runs after both fields are assigned, because isEnabled reads this.direction and
    // this.context.
    updateState();
  }

  protected void execute(@NotNull SelectionModel context) {
    if (context == null) {
      throwNullArgument(1);
    }
    RepositoryRoot project = this.context.getRoot();
    // The cast holds only because isEnabled has already required the current node to be a
    // ChangeSetNode.
    ChangeSetNode node = (ChangeSetNode)context.getCurrentNode(true);
    project.getChangeSetRegistry().move(node.getChangeSet(), this.direction);
    project.refresh();
  }

  protected boolean isEnabled(@NotNull SelectionModel context) {
    if (context == null) {
      throwNullArgument(2);
    }
    if (!super.isEnabled(context)) {
      return false;
    }

    Selectable2 selectable = context.getCurrentNode(true);
    if (!(selectable instanceof ChangeSetNode)) {
      return false;
    }

    ChangeSetNode node = (ChangeSetNode)selectable;

    RepositoryRoot project = this.context.getRoot();
    // The action is enabled only if the selection is a change set node and the registry reports
    // that the move in this.direction is possible.
    return project.getChangeSetRegistry().canMove(node.getChangeSet(), this.direction);
  }

  @Override
  protected void execute(@NotNull Object context) {
    execute((SelectionModel)context);
  }

  @Override
  protected boolean canRun(@NotNull Object context) {
    return isEnabledFor((SelectionModel)context);
  }

  private static void throwNullArgument(int i) {
    String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(message);
  }

  private final int direction;
  private final Host context;
}
