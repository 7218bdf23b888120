/*
 * Page where the user picks the repository to check out from; finishing stores the chosen revision
 * spec in the CheckoutJob.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RepositorySelectionPage extends AbstractCompareView {
  private final CheckoutJob job;
  private RepositoryLocationEditor repositoryPanel;

  public RepositorySelectionPage(@NotNull CheckoutJob job, @NotNull ModelProvider modelProvider) {
    super(modelProvider, job);
    this.job = job;
  }

  @Override
  public String getDescription() {
    return "Select from which repository you want to check out.";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite composite) {
    Composite page = CompositeUtils.createComposite(composite);
    // The toolbar is created with true, and applyChanges runs before the settings binding is
    // applied.
    this.repositoryPanel = createToolbar(page, true);
    applyChanges();
    Settings2 settings = Settings2.create();
    repositoryPanel.setBinding(settings);
    settings.apply();
    ColumnLayoutHelper.create(page).add((GridLayoutHelper.Cells) repositoryPanel.getRepoField());
    return page;
  }

  @Override
  protected void finish(@NotNull Runnable runnable) {
    // A repository field that is not valid tells what to change, and the page stays.
    final ValidationException problem = getEditorRegistry().validate();
    if (problem != null) {
      Dialogs.showWarning(null, getDialogTitle(), problem.getMessage(), null, false, getControl().getShell());
      return;
    }
    // Reached only on valid input: the panel's revision spec goes to the job before the
    // continuation runs.
    job.setUpdateSpec(repositoryPanel.getRevisionSpec());
    runnable.run();
  }

}
