/*
 * Supplies, for each file node, the name of the change set that contains the node's repository
 * path, looked up in the registry supplied by the RegistryHolder. The lookup runs while holding
 * the registry's lock. The label is null when there is no registry or no matching change set.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ChangeSetLabelProvider extends LabelProvider {
  private final RegistryHolder context;

  public ChangeSetLabelProvider(String name, @NotNull RegistryHolder context) {
    super(name);
    if (context == null) {
      throwNullArgument(0);
    }

    this.context = context;
  }

  public String findChangeSetName(@NotNull FileNode2 node2) {
    if (node2 == null) {
      throwNullArgument(1);
    }

    ChangeSetRegistry registry = context.getRegistry();
    // The registry can be absent; the label is then null, not an error.
    if (registry == null) {
      return null;
    }

    // The lookup and reading the summary both happen under the registry lock, so they see one
    // consistent state of the registry.
    synchronized(registry.getLock()) {
      OperationResult changeSet = registry.findByEntry(node2.getRepoPath());
      return changeSet != null ? changeSet.getSummary() : null;
    }
  }

  @Override
  protected boolean hasDefault() {
    // This provider reports that it has no default.
    return false;
  }

  @Override
  public String getText(@NotNull Object element) {
    // Elements must be FileNode2 instances; the cast fails for any other type.
    return this.findChangeSetName((FileNode2)element);
  }

  private static void throwNullArgument(int index) {
    Object[] arguments = new Object[1];
    switch(index) {
    case 1:
      arguments[0] = "0";
      break;
    default:
      arguments[0] = "1";
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
    throw new IllegalArgumentException(message);
  }
}
