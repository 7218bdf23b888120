/*
 * Options page of the checkout wizard with two mode radios in one button group. Checkout comes
 * with a project panel (new project, current project, or none), and export-only comes with force
 * and EOL-style controls. createControl builds the widgets, binds them all to one Settings2, lays
 * them out, and hooks both radios so that any change reruns updateControls. The wizard sets the
 * page up through reset and setPath and reads the choices back through the getters.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutOptionsPage extends WizardPage implements EditorChangeListener {

  private final ProjectEditorPanel projectPanel = new ProjectEditorPanel();

  private ComboWidget checkoutEditor;
  private ComboWidget urlEditor;
  private CheckBoxControl directoryEditor;

  private final EolStyleEditor depthEditor = new EolStyleEditor();
  /**
   * Passed to createWorkingCopyPanel, while autoManage goes to setProjectInfo together with the
   * project tree.
   */
  private final boolean addToProject;
  private final boolean autoManage;
  private final ProjectTree environment;

  public CheckoutOptionsPage(@NotNull Wizard wizard, boolean addToProject, boolean autoManage, @NotNull ProjectTree environment) {
    super(CheckOutMessages.getOptionsTitle(), wizard);
    this.addToProject = addToProject;
    this.autoManage = autoManage;
    this.environment = environment;
  }

  @Override
  public void editorChanged(@NotNull Editor x) {
    updateControls();
  }

  @Override
  public String getTitle() {
    return CheckOutMessages.getModeDescription();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite panel = CompositeUtils.createComposite(parent);

    // Both mode radios share this group, so they are exclusive.
    ButtonGroup g = new ButtonGroup();
    checkoutEditor = new ComboWidget(CheckOutMessages.getWorkingCopyOption(), g, panel);
    Control projectControl =
            projectPanel.createWorkingCopyPanel(
                    "Add a new project",
                    "Add to current project",
                    "Don't manage as project",
                    addToProject,
                    panel
            );
    projectPanel.setProjectInfo(autoManage, environment);
    urlEditor = new ComboWidget(CheckOutMessages.getExportOnlyOption(), g, panel);

    directoryEditor = new CheckBoxControl(CheckOutMessages.getForceOption(), panel);
    Control depthControl = depthEditor.createControl(CheckOutMessages.getUseEolOption(), panel);

    // Runs once before the listeners are attached, so the initial enabled states match the default
    // selection.
    updateControls();

    registerEditors(getEditorRegistry());
    checkoutEditor.addListener(this);
    urlEditor.addListener(this);

    Settings2 b = Settings2.create();
    checkoutEditor.bindTo(b);
    urlEditor.bindTo(b);
    projectPanel.bindTo(b);
    directoryEditor.bind(b);
    depthEditor.addValidationListener(b);
    b.apply();

    // Two columns, and five rows with a gap between each pair.
    GridLayoutHelper h = GridLayoutHelper.create(panel);
    h.setMargins(false);
    h.setSpacing(true);
    h.addColumn();
    h.addFillColumn();
    h.addRow();
    h.addGap();
    h.addRow();
    h.addGap();
    h.addRow();
    h.addGap();
    h.addRow();
    h.addGap();
    h.addRow();

    // The first index steps 0, 2, 4, 6, 8, matching the control rows between the gaps. The radios
    // start at index 0 of the second argument and the controls under them at 1, which indents the
    // sub-controls.
    h.add(checkoutEditor, 0, 0, 1, 4);
    h.add(projectControl, 2, 1, 1, 3);
    h.add(urlEditor, 4, 0, 1, 4);
    h.add(directoryEditor, 6, 1, 1, 3);
    h.add(depthControl, 8, 1, 1, 3);

    return panel;
  }

  @Override
  public Control getFocusControl() {
    // Focus goes to the project panel's group control when there is one, and falls back to the
    // default otherwise.
    Control result = this.projectPanel.getGroupControl();
    if (result != null) {
      return result;
    }
    return super.getFocusControl();
  }

  /**
   * @param text text to pre-fill for target path.
   */
  public void setPath(String text) {
    projectPanel.setSelection(text, null);
  }

  /**
   * @return selected project
   */
  @Nullable
  public HitResult getSelectedProject() {
    return projectPanel.getNewProjectInfo();
  }

  /**
   * True when export-only is chosen, which makes the wizard export instead of check out.
   */
  public boolean isBaseUrlValid() {
    return urlEditor.isSelected();
  }

  public EolStyle getDepth() {
    return depthEditor.getStyle();
  }

  public boolean isDirectoryValid() {
    return directoryEditor.isChecked();
  }

  public boolean isAddToProjectSelected() {

    return projectPanel.hasValidLocation();
  }

  /**
   * Resets internal state
   */
  public void reset() {
    // Goes back to the checkout radio, refreshes the project fields, and resets EOL handling to
    // AS_IS.
    checkoutEditor.reset();

    projectPanel.refreshFields();

    depthEditor.setStyle(EolStyle.AS_IS);
  }

  /**
   * Registers editor-specific checkers
   *
   * @param registry target
   */
  private void registerEditors(EditorRegistry registry) {
    // The radios are registered with a checker that checks nothing, while the project panel adds
    // its own real checkers.
    CheckingEditor noOp = editor -> {
    };
    registry.registerCheckingEditor(checkoutEditor, noOp);
    registry.registerCheckingEditor(urlEditor, noOp);

    projectPanel.registerCheckers(registry);
  }

  private void updateControls() {
    // Checkout selected: the project panel is editable and force and EOL are disabled. With
    // export-only selected the reverse holds.
    boolean badCheckoutUrl = checkoutEditor.isSelected();
    projectPanel.setEditable(badCheckoutUrl);

    directoryEditor.setEnabled(!badCheckoutUrl);
    depthEditor.setEnabled(!badCheckoutUrl);
  }
}
