/*
 * Confirmation step of ShowFileHistoryAction: removes the chosen layout from the action's
 * NodeIndex, then refreshes the browser session so the change shows.
 */
package talvatra;

class ShowFileHistoryTask extends BaseTask2 {
  final TagBranchLayout layout;
  final ShowFileHistoryAction action;

  ShowFileHistoryTask(ShowFileHistoryAction action, TagBranchLayout layout) {
    super();
    this.action = action;
    this.layout = layout;
  }

  @Override
  protected void run() {
    action.entryCache.remove(layout);
    action.context.getSession().refresh();
  }
}
