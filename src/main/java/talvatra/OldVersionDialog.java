/*
 * Shows an internal-error dialog whose warning says the build is old, with the context string
 * given to the constructor shown as the bracketed text. The dialog area stacks an apology, that
 * warning and a restart check box beside an error icon. The OK button is relabelled Force Exit and
 * made the default. Pressing a button first saves the check box state, creating the update
 * checker's force file when the box is ticked. The static createControl builds the warning text on
 * its own, so it can also be used outside this dialog.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class OldVersionDialog extends BaseDialog {
  @NotNull
  private final String errorContext;
  private CheckBoxControl restartCheckbox;

  @NotNull
  public static Control createControl(@NotNull String prefix, @NotNull String latestVersion, @NotNull Composite parent) {
    if (prefix == null) {
      reportNullArgument(0);
    }

    if (latestVersion == null) {
      reportNullArgument(1);
    }

    if (parent == null) {
      reportNullArgument(2);
    }

    // The 400-pixel wrap width is multiplied by the display scale factor, giving 800 at scale 2.
    int width = 400 * AntialiasUtil.getScale(parent);
    Control control = LabelFactory.create(prefix + "This is a rather old version of " + Product.getName() + ". Chances are good that this problem has already been resolved in the [" + latestVersion + " latest released version].", ApplicationContext.getInstance().getWarningImage(), width, parent, new LinkActions());
    if (control == null) {
      reportNullArgument(3);
    }

    return control;
  }

  public OldVersionDialog(boolean modal, @NotNull String context, @NotNull ActionContext2 errorSink) {
    super(2160, "qBugReportOldVersion", modal, errorSink);
    if (context == null) {
      reportNullArgument(4);
    }

    if (errorSink == null) {
      reportNullArgument(5);
    }

    this.errorContext = context;
    this.getOkButton().setName("Force Exit");
  }

  @Override
  protected void createButtons(@NotNull DialogButtonBar bar) {
    if (bar == null) {
      reportNullArgument(6);
    }

    // Cancel appears only while its action is enabled; the default button is always added after
    // it.
    if (this.cancelAction.isEnabled()) {
      bar.createButton(this.cancelAction, ButtonRole.CANCEL);
    }

    this.addDefaultButtons(bar);
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite composite) {
    if (composite == null) {
      reportNullArgument(7);
    }

    Composite panel = CompositeUtils.createComposite(composite);
    // Ticked by default, so closing the dialog without touching the box creates the force file.
    this.restartCheckbox = new CheckBoxControl("Check for new version on next restart", panel);
    this.restartCheckbox.setChecked(true);
    GridLayoutHelper layout = GridLayoutHelper.create(panel);
    layout.addColumn();
    layout.addColumnGap();
    layout.addFillColumn();
    layout.add(LabelFactory.create("Sorry for the trouble!", ApplicationContext.getInstance().getInfoImage(), panel), layout.currentRow(), 2, 1, 3);
    layout.addRow();
    // The dialog's context string is passed as the latestVersion argument, so it becomes the
    // bracketed text in the warning.
    layout.add(createControl("An internal error has occurred. ", this.errorContext, panel), layout.currentRow(), 2, 1, 3);
    layout.addRow();
    layout.add(this.restartCheckbox, layout.currentRow(), 2, 1, 3);
    // Added last because its argument currentRow() + 1 depends on the three rows added above; it
    // is placed at row 0, column 0, to the left of the text in column 2.
    layout.add(CompositeUtils.createLabel(com.miratra.talvatra.Icons.getErrorIcon(), panel), 0, 0, layout.currentRow() + 1, 1, GridAlignment.BEGIN, GridAlignment.FILL);
    if (panel == null) {
      reportNullArgument(8);
    }

    return panel;
  }

  /**
   * The OK button, named Force Exit, as the default button.
   */
  private void addDefaultButtons(@NotNull DialogButtonBar bar) {
    setDefaultButton(bar.createButton(getOkButton(), ButtonRole.AFFIRMATION));
  }

  @Override
  protected void okPressed() {
    this.saveRestartPreference();
    super.okPressed();
  }

  @Override
  protected void buttonPressed(int buttonId) {
    this.saveRestartPreference();
    super.buttonPressed(buttonId);
  }

  /**
   * Reads the check box created in createDialogArea, so it relies on the dialog area having been
   * built before any button press.
   */
  private void saveRestartPreference() {
    if (this.restartCheckbox.isChecked()) {
      UpdateChecker.createForceFile();
    }

  }

  private static void reportNullArgument(int i) {
    String message;
    switch(i) {
      case 3:
      case 8:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
    }

    int argCount;
    switch(i) {
      case 3:
      case 8:
        argCount = 0;
        break;
      default:
        argCount = 1;
    }

    Object[] args = new Object[argCount];
    switch(i) {
      case 1:
      case 4:
        args[0] = "1";
        break;
      case 2:
      case 5:
        args[0] = "2";
        break;
      case 3:
      case 8:
        break;
      default:
        args[0] = "0";
    }

    String formatted = String.format(message, args);
    RuntimeException exception;
    switch(i) {
      case 3:
      case 8:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
    }

    throw exception;
  }
}
