/*
 * A wizard page on which the user accepts the license agreement and then chooses either the free
 * trial or a registered edition backed by a license file. createControl builds the agreement
 * checkbox and link, two choices in one ButtonGroup, a file chooser and wrapped descriptions, then
 * registers and binds them. onActivate restores an installed license file. updateEnabled, driven
 * by editor changes and by the request panel, keeps the enabled state of the controls current.
 * finish either starts an asynchronous license request for the trial or validates and installs the
 * chosen file, storing license data on the hosting setup step before running the continuation.
 */
package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LicensePage extends WizardPage implements EditorChangeListener, CheckingEditor {

  private final String licenseUrl;
  private final LicenseFileInstaller licenseFile;
  private final BuildInfo requestLauncher;
  private final SettingField requestBrowser;
  private final SettingAction requestNotifier;
  private final ActionContext2 dialogParent;
  private final TaskPanel requestPanel;
  private CheckBoxControl licenseFileField;
  private ComboWidget trialButton;
  private ComboWidget registeredButton;
  private FileChooserEditor licenseFileEditor;
  private Control trialDescription;
  private Control registeredDescription;

  /**
   * LicenseRequestPanel sets this to its validity; updateEnabled combines it with the agreement
   * checkbox.
   */
  boolean controlsEnabled = true;

  public LicensePage(String licenseUrl, @NotNull LicenseFileInstaller licenseFile, @NotNull BuildInfo requestLauncher,
                     @NotNull SettingField requestBrowser, @NotNull SettingAction requestNotifier, @NotNull LayoutSetupStep setupStep,
                     @NotNull Executor executor, @NotNull ActionContext2 signPart) {
    super(LicenseDialogTexts.getProgramEditionTitle(), setupStep);
    this.licenseUrl = licenseUrl;
    this.licenseFile = licenseFile;
    this.requestLauncher = requestLauncher;
    this.requestBrowser = requestBrowser;
    this.requestNotifier = requestNotifier;
    this.dialogParent = signPart;
    // The panel gets this page so it can change controlsEnabled. getHost() is cast to WizardStep
    // here, in the constructor.
    this.requestPanel = new LicenseRequestPanel(this, (WizardStep) getHost(), false, false, executor);
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    // Every change refreshes the enabled state. In addition, a change event from the registered
    // choice clears any chosen license path.
    updateEnabled();

    if (editor == registeredButton && this.licenseFileEditor.getPath() != null) {
      this.licenseFileEditor.setPath((Path) null);
    }
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    // The file editor fails with the missing-license message when no path is set, and the
    // agreement checkbox fails with a message-less exception while unticked. The two edition
    // choices pass through without a check.
    if (editor == licenseFileEditor.getEditor()) {
      if (licenseFileEditor.getPath() == null) {
        throw new ValidationException(LicenseConfig.getMissingLicenseMessage());
      }
    } else if (licenseFileField != null && editor == licenseFileField) {
      if (!licenseFileField.isChecked()) {
        throw new ValidationException();
      }
    }
  }

  @Override
  public String getTitle() {
    return LicenseDialogTexts.getEditionChoiceText();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite area) {
    Composite result = CompositeUtils.createComposite(area);
    Composite agreement = CompositeUtils.createComposite(result);

    licenseFileField = new CheckBoxControl(LicenseAgreementTexts.getAgreementPrefix(), agreement);
    // Ticking or unticking the agreement recomputes the enabled state at once.
    licenseFileField.addListener((EditorChangeListener) editor -> updateEnabled());

    GridLayoutHelper formLayout = GridLayoutHelper.create(agreement);
    formLayout.setMargins(false);
    formLayout.currentRow();
    formLayout.add(licenseFileField.getControl(), 0, formLayout.addColumn(), GridAlignment.CENTER, GridAlignment.FILL);
    // An extra gap between the checkbox and the link is added only on Windows.
    if (Platform.isWindows()) {
      formLayout.addColumnGap();
    }
    // Clicking the link opens licenseUrl in the browser.
    formLayout.add(CompositeUtils.createLink(LicenseAgreementTexts.getLicenseLink(), e -> BrowserLauncher.open(licenseUrl), agreement), 0, formLayout.addColumn(), GridAlignment.CENTER, GridAlignment.FILL);

    ButtonGroup group = new ButtonGroup();
    trialButton = new ComboWidget(LicenseDialogTexts.getTrialEditionLabel(), group, result);
    registeredButton = new ComboWidget(LicenseDialogTexts.getRegisteredEditionLabel(), group, result);

    licenseFileEditor = FileChooserEditor.create(LicenseDialogTexts.getLicenseFileLabel(), FileFilter.create((ExtensionFilter) null, (Object) null, (String) null), this.dialogParent, result);

    // Description labels wrap at 500 scaled by the display factor, e.g. 1000 at scale 2.
    final int wrappingLimit = 500 * AntialiasUtil.getScale(result);
    this.trialDescription = LabelFactory.create(LicenseDialogTexts.getTrialDescription(), ApplicationContext.getInstance().getDefaultFont(), wrappingLimit, result);
    this.registeredDescription = LabelFactory.create(LicenseDialogTexts.getRegistrationHint(), ApplicationContext.getInstance().getDefaultFont(), wrappingLimit, result);

    trialButton.addListener(this);
    registeredButton.addListener(this);

    // Trial is the default choice when the page is built; onActivate switches to registered if a
    // license file is already installed.
    trialButton.select();

    // Registers all four editors with this page as checker, so checkEditor is consulted for each
    // of them.
    registerEditors(getEditorRegistry());

    // Binding comes after registration and the default selection. apply() commits the group only
    // after all four editors are bound.
    Settings2 bindingGroup = Settings2.create();
    trialButton.bindTo(bindingGroup);
    registeredButton.bindTo(bindingGroup);
    licenseFileEditor.bind(bindingGroup);
    licenseFileField.bind(bindingGroup);
    bindingGroup.apply();

    // Four column indices, 0 to 3, are used below. The agreement row and both choices span all
    // four. Descriptions start at column 1 so they sit indented under their choice. The file field
    // covers columns 1 and 2, and its browse button sits in column 3.
    GridLayoutHelper formLayout1 = GridLayoutHelper.create(result);
    formLayout1.addColumn();
    formLayout1.addColumn();
    formLayout1.addColumnGap();
    formLayout1.addFillColumn();

    formLayout1.add(formLayout, formLayout1.currentRow(), 0, 1, 4);
    formLayout1.addRow();

    formLayout1.add(trialButton.getControl(), formLayout1.currentRow(), 0, 1, 4);
    formLayout1.addRow();
    formLayout1.add(this.trialDescription, formLayout1.currentRow(), 1, 1, 3);
    formLayout1.addRow();

    formLayout1.add(registeredButton.getControl(), formLayout1.currentRow(), 0, 1, 4);
    formLayout1.addRow();
    formLayout1.add(this.registeredDescription, formLayout1.currentRow(), 1, 1, 3);
    formLayout1.addRow();

    formLayout1.add(licenseFileEditor.getControl(), formLayout1.currentRow(), 1, 1, 2);
    formLayout1.add(licenseFileEditor.getBrowseButton(), formLayout1.currentRow(), 3, GridAlignment.BEGIN, GridAlignment.CENTER);

    return result;
  }

  @Override
  public void onActivate() {
    super.onActivate();

    // The request panel is refreshed on every activation, before the license state is restored.
    this.requestPanel.refresh();

    // An installed license file ticks the agreement, fills the file field and selects the
    // registered choice.
    Path licenseFile = this.licenseFile.getLicensePath();
    if (licenseFile != null) {
      this.licenseFileField.setChecked(true);
      this.licenseFileEditor.setPath(licenseFile);
      registeredButton.select();
    }

    // Recomputed last so the enabled state reflects the restored selection and checkbox.
    updateEnabled();
  }

  @Override
  @Nullable
  public Control getFocusControl() {
    // Focus goes to the file field when a path is set; otherwise the superclass chooses.
    if (this.licenseFileEditor.getPath() != null) {
      return this.licenseFileEditor.getEditor().getControl();
    }
    return super.getFocusControl();
  }

  @Override
  protected void finish(@NotNull Runnable runnable) {
    // The page stays while its fields are not valid: the agreement unticked, or no licence file
    // for the registered option.
    if (!isValid()) {
      return;
    }
    // Trial: clear any license data on the setup step, then run a LicenseRequest in the request
    // panel. The request is given runnable as the continuation.
    if (this.trialButton.isSelected()) {
      ((LayoutSetupStep) this.getHost()).setLicenseData((byte[]) null);
      this.requestPanel.runTask("Requesting license", "Please wait a few moments.", new LicenseRequest((LayoutSetupStep) this.getHost(), this.requestLauncher, this.requestBrowser, this.requestNotifier, runnable, this.dialogParent));
    } else {
      // Registered: the file is validated and installed against the setup step's path. The
      // callback stores the resulting license data on the step and then runs the continuation.
      Path file = Preconditions.checkNotNull(this.licenseFileEditor.getPath());
      this.licenseFile.validateAndInstall(file, this.licenseFileEditor.getEditor(), ((LayoutSetupStep) this.getHost()).getPath(), this.dialogParent, (Consumer<byte[]>)licenseData -> {
        ((LayoutSetupStep) LicensePage.this.getHost()).setLicenseData((byte[]) licenseData);
        runnable.run();
      });
    }
  }

  private void registerEditors(EditorRegistry filter) {
    filter.registerCheckingEditor(this.trialButton, this);
    filter.registerCheckingEditor(this.registeredButton, this);
    filter.registerCheckingEditor(this.licenseFileEditor.getEditor(), this);
    filter.registerCheckingEditor(this.licenseFileField, this);
  }

  /**
   * Every control is disabled while the request panel reports invalid or the agreement is
   * unticked, and the file chooser also needs the registered choice. Example: agreement ticked,
   * panel valid and trial selected enables the choices and descriptions but leaves the file field
   * disabled. Needs createControl to have run.
   */
  final void updateEnabled() {
    boolean enabled = this.controlsEnabled && this.licenseFileField.isChecked();
    ComboWidget.setEnabled(enabled, this.trialButton, this.registeredButton);
    this.licenseFileEditor.setEnabled(enabled && this.registeredButton.isSelected());
    this.trialDescription.setEnabled(enabled);
    this.registeredDescription.setEnabled(enabled);
  }
}
