/*
 * A wizard page with one checkbox offering to set up a local repository, and it counts as valid
 * only while that box is ticked. createControl builds the box, binds it through a settings group
 * and lays it out in one column. getFocusControl and isValid both read the box, so they need
 * createControl to have run first.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class FirstStepsPage extends WizardPage {

  private CheckBoxControl repositoryField;

  public FirstStepsPage(LayoutSetupStep setupStep) {
    super(LicenseDialogTexts.getFirstStepsTitle(), setupStep);
  }

  @Override
  public String getTitle() {
    return LicenseDialogTexts.getFirstStepsDescription();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite area) {
    Composite result = CompositeUtils.createComposite(area);
    this.repositoryField = new CheckBoxControl(LicenseDialogTexts.getRepositoryButtonLabel(), result);

    // The box's binding takes effect only once apply() is called on the group.
    Settings2 bindingGroup = Settings2.create();
    this.repositoryField.bind(bindingGroup);
    bindingGroup.apply();

    ColumnLayoutHelper.create(result).add(this.repositoryField);
    return result;
  }

  @Override
  public Control getFocusControl() {
    return this.repositoryField.getControl();
  }

  public boolean isValid() {
    return this.repositoryField.isChecked();
  }
}
