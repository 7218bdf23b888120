/*
 * Keeps a label summing up how many files and directories are selected in a commit table. Table
 * refreshes schedule a delayed recount through SummaryRefresher and table resets cancel it; the
 * recount walks all rows and writes text such as "2 from 5 files, 3 directories".
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Label;

final class SummaryLabelUpdater {
  private final DelayedJob refresher;
  private final Label label;
  private final TableWrapper table;

  public SummaryLabelUpdater(TableWrapper table, Label targetLabel) {
    this.table = table;
    this.label = targetLabel;
    // The recount runs after a delay of 250, so a burst of refreshes can lead to one update.
    refresher = new SummaryRefresher(this, 250, true, targetLabel);

    table.addRefreshListener(() -> refresher.schedule());

    table.addResetListener(() -> refresher.cancel());
  }

  /**
   * Counts only selectable rows; rows that are neither directory nor file are skipped.
   */
  final void updateLabel() {
    int selectedFiles = 0;
    int totalFiles = 0;
    int selectedDirs = 0;
    int totalDirs = 0;

    for (final CommitItem3 item : (List<CommitItem3>) table.getRows()) {
      if (!item.isSelectable()) {
        continue;
      }

      ReposLocation status = item.getItem2().getStatus();

      if (status.isDirectory()) {
        ++totalDirs;
        if (item.isSelected()) {
          ++selectedDirs;
        }
      } else if (status.isFile()) {
        ++totalFiles;
        if (item.isSelected()) {
          ++selectedFiles;
        }
      }
    }

    StringBuilder builder = new StringBuilder();
    appendCount(selectedFiles, totalFiles, "file", "files", builder);
    appendCount(selectedDirs, totalDirs, "directory", "directories", builder);
    label.setText(builder.toString());
  }

  private void appendCount(int selectedCount, int totalCount, String singularLabel, String pluralLabel, StringBuilder builder) {
    // Selected can never exceed total, else the check throws.
    Preconditions.checkArgument(selectedCount <= totalCount);
    // A kind with no rows adds nothing, so an empty table gives an empty label.
    if (totalCount == 0) {
      return;
    }

    // A comma separates the directory part from a preceding file part.
    if (builder.length() > 0) {
      builder.append(", ");
    }

    // The selected count is shown only when it is below the total, e.g. 2 of 5 gives "2 from 5
    // files" but 3 of 3 gives "3 files".
    if (selectedCount < totalCount) {
      builder.append(selectedCount);
      builder.append(" from ");
    }

    builder.append(totalCount);
    builder.append(" ");

    // Exactly one row uses the singular word.
    builder.append(totalCount > 1 ? pluralLabel : singularLabel);
  }
}
