/*
 * Action on a project tree selection that compares exactly two selected items. create returns null
 * when the host's repository is not available. acceptsSelection requires two items whose keys
 * include FIRST and SECOND. performOnItem builds a CompareFilesOperation from their repository
 * paths and queues it on the root provider's command queue. Selections of properties do nothing.
 */
package talvatra;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionPairCompare extends AbstractRootedAction {
 /**
  * Keys that the selected items must contain before the action accepts them.
  */
 private static final Set IGNORED_PROPERTIES =
  CollectionUtils.of(CollectionUtils.FIRST, CollectionUtils.SECOND);

 private final CompareContext compareContext;
 private final ProjectTreeView nodeInfo;

 @Nullable
 public static RevisionPairCompare create(SelectionModel selection, ProjectTreeView nodeInfo, CompareContext compareContext, Host host) {
  if (!host.getRepository().isAvailable()) {
   return null;
  }
  return new RevisionPairCompare(selection, nodeInfo, compareContext, host);
 }

 private RevisionPairCompare(@NotNull SelectionModel selection, @NotNull ProjectTreeView nodeInfo, @NotNull CompareContext compareContext, @NotNull Host host) {
  // super runs before the null checks, so nulls reach AbstractRootedAction first.
  super(selection, host);
  if (selection == null) {
   throwNullArgument(0);
  }
  if (nodeInfo == null) {
   throwNullArgument(1);
  }
  if (compareContext == null) {
   throwNullArgument(2);
  }
  if (host == null) {
   throwNullArgument(3);
  }

  this.nodeInfo = nodeInfo;
  this.compareContext = compareContext;

  // Runs last, once every field is assigned.
  updateState();
 }

 @Override
 protected boolean acceptsSelection(ItemList items, SelectionSet flags) {
  // Three items fail this test even when both keys are present.
  return items.size() == 2
   && items.containsAllKeys(
   IGNORED_PROPERTIES);
 }

 @Override
 protected void performOnProperty(SelectionModel selection, SelectionSet flags) {
 }

 @Override
 protected void performOnItem(SelectionModel selection, ItemList items) {
  List list = items.getItems();
  // Repeats the two-item rule from acceptsSelection.
  Preconditions.check(list.size() == 2);

  // Both items must be FileNode2, or the cast throws ClassCastException.
  FileNode2 p0 = (FileNode2) list.get(0);
  FileNode2 p1 = (FileNode2) list.get(1);

  // The operation gets a method reference so it can create environments later. The runner gets its
  // own environment created now. rootProvider comes from the superclass.
  SimpleCommandRunner command = SimpleCommandRunner.create(
   new CompareFilesOperation(p0.getRepoPath(),
    p1.getRepoPath(),
    compareContext,
    rootProvider::createSvnEnvironment,
    rootProvider.getActionContext(),
    nodeInfo.getStatusTree(),
    nodeInfo.getViewFilter()),
   rootProvider.createSvnEnvironment(),
   rootProvider.getActionContext());
  this.rootProvider.getCommandQueue().add(command);
 }

 /**
  * Positions 0 to 3 report "0" to "3" in parameter order.
  */
 private static void throwNullArgument(int argNumber) {
  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
   argNumber == 1 ? "1" : (
    argNumber == 2 ? "2" : argNumber == 3 ? "3" : "0")
  }));
 }
}
