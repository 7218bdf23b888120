/*
 * Wizard page that decides whether the imported directory becomes a project. It wraps a
 * ProjectEditorPanel. createControl builds the panel with its three choices and seeds it with the
 * manageAsProject flag and the repository location. It also registers the panel's checkers and
 * applies its bound settings. The remaining accessors read or reset the panel for the wizard.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ImportProjectPage extends WizardPage {

  private final ProjectEditorPanel options = new ProjectEditorPanel();
  private final boolean manageAsProject;
  private final ProjectTree repositoryLocation;

  public ImportProjectPage(boolean manageAsProject, @NotNull ProjectTree repositoryLocation, @NotNull DeleteModule controller) {
    super(ImportStrings.projectLabel(), controller);
    if (repositoryLocation == null) {
      throwNullArgument(0);
    }
    if (controller == null) {
      throwNullArgument(1);
    }
    this.manageAsProject = manageAsProject;
    this.repositoryLocation = repositoryLocation;
  }

  @Override
  public String getDescription() {
    return ImportStrings.projectHint();
  }

  @Override
  public @NotNull Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throwNullArgument(2);
    }
    Control control = options.createWorkingCopyPanel("Add a new project", "Add to current project", "Don't manage as project",
        true, parent);
    options.setProjectInfo(manageAsProject, repositoryLocation);
    options.registerCheckers(getEditorRegistry());
    Settings2 settings = Settings2.create();
    options.bindTo(settings);
    // apply runs after bindTo, once the panel's controls exist.
    settings.apply();
    if (control == null) {
      throwNullArgument(3);
    }
    return control;
  }

  @Override
  public Control getFocusControl() {
    // Focus goes to the panel's choice group when there is one, otherwise to the WizardPage
    // default.
    Control control = options.getGroupControl();
    if (control != null) {
      return control;
    }
    return super.getFocusControl();
  }

  public @Nullable HitResult getProject() {
    return options.getNewProjectInfo();
  }

  public void setProjectName(String name) {
    // Selects the project by name, passing null as the second value.
    options.setSelection(name, null);
  }

  public boolean isManaged() {
    // Reports the panel's location check, not the manageAsProject flag given to the constructor.
    return options.hasValidLocation();
  }

  public void clearProject() {
    options.refreshFields();
  }

  private static void throwNullArgument(int argumentIndex) {
    switch (argumentIndex) {
      default: {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 2 ? "0" : argumentIndex == 1 ? "2" : "1"));
      }        
      case 3: {
        throw new IllegalStateException("@NotNull method must not return null");
      }
    }
  }
}
