/*
 * Selectable task labelled with the removed-tags-and-branches text; executing it notifies the
 * BranchModel that this setting changed.
 */
package talvatra;

final class RefreshAction extends AbstractProgressTask {
  private final BranchModel branchModel;

  public RefreshAction(BranchModel branchModel) {
    this.branchModel = branchModel;
    this.setSelectable(true);
    this.setName(UiLabels2.getRemovedTagsAndBranchesLabel());
    this.setDescription("");
  }

  @Override
  protected void execute() {
    this.branchModel.removedTagsAndBranchesChanged();
  }
}
