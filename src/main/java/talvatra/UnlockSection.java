/*
 * Lock section with one checkbox labelled with the keep-locks text. updateItems sets the checkbox
 * from whether any committed item is a locked folder and enables it from the working copy's
 * keep-locks setting. runCommit copies the checkbox state into the options and runs the completion
 * at once.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UnlockSection extends AbstractCommitSection {
  private final CommitEnvironment context;
  private CheckBoxControl panel;

  public UnlockSection(CommitEnvironment context) {
    this.context = context;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);
    panel = new CheckBoxControl(CommitMessages.keepLocksLabel(), composite);

    ColumnLayoutHelper.create(composite).add(panel);
    return composite;
  }

  @Override
  public Control getControl() {
    return panel.getControl();
  }

  @Override
  public void onActivate(@NotNull Project2 project) {
  }

  @Override
  public boolean canCommit(@NotNull CompareOptions options) {
    // True as soon as any entry has a locked folder; an empty set gives false.
    for (final CommitSettings entry : (Set<CommitSettings>) options.getExcludedItems()) {
      if (entry.getFolders().size() > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void runCommit(@NotNull CompareOptions options, @NotNull Runnable completion) {
    // The checkbox state goes into the options before the completion runs.
    options.setIgnoreWhitespace(panel.isChecked());
    completion.run();
  }

  @Override
  public void saveState() {
  }

  @Override
  public void updateItems(@NotNull CompareOptions options) {
    boolean unlockAvailable = false;
    for (final CommitSettings settings : (Set<CommitSettings>) options.getExcludedItems()) {
      for (final CommitItem2 commitItem : (Iterable<CommitItem2>) settings.getOptions()) {
        // Checks each committed item's path against the same entry's locked folders.
        if (settings.getFolders().contains(commitItem.getStatus().getRepoPath())) {
          unlockAvailable = true;
          // Only ends the inner loop; later entries are still scanned.
          break;
        }
      }
    }

    panel.setChecked(unlockAvailable);
    // The final enabled state is set by the next call, which follows the working copy's keep-locks
    // setting.
    panel.setEnabled(false);

    boolean available = context.getWorkingCopy3().isKeepLocksOnCommit();
    panel.setEnabled(available);
  }

  @Override
  public void onCommitDone(boolean success) {
  }
}
