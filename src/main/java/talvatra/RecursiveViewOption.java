/*
 * Selectable task named Recursive View whose description says it shows branches and tags below the
 * selected branch; executing it tells the BranchModel that the recursive-view setting changed.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import org.jetbrains.annotations.NotNull;

final class RecursiveViewOption extends AbstractProgressTask {
  private final BranchModel branchModel;

  public RecursiveViewOption(@NotNull BranchModel branchModel) {
    this.branchModel = branchModel;
    this.setName("Recursive View");
    this.setDescription("If selected, show also branches and tags below the selected branch in the branching structure.");
    this.setImage(Icons.getSmallViewRecursiveIcon());
    this.setSelectable(true);
  }

  @Override
  protected void execute() {
    this.branchModel.recursiveViewChanged();
  }
}
