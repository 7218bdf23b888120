/*
 * Lets the user choose revision, depth, set-depth, force and externals settings for an update.
 * createDialogArea builds a Basic tab with the revision chooser and depth panel, and an Advanced
 * tab with three check boxes, and loads their values from the shared UpdateOptions. buttonPressed
 * writes the values back into that same object. In file mode the depth panel and the set-depth and
 * externals boxes are disabled.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class UpdateDialog extends BaseDialog {

  private final SvnUrl targetUrl;
  private final UpdateOptions options;
  private final SelectedLocationSource revisionModel;
  /**
   * UpdateAction passes true from performOnProperty for node selections and false from
   * performOnItem for item lists.
   */
  private final boolean directoryMode;
  private final RepositoryContext settings;
  private final DepthChooser depthPanel;
  private final ActionContext2 context;

  /**
   * These controls are created in createRevisionArea and createDepthArea, so they stay null until
   * createDialogArea runs; buildShell and onClose both use revisionPanel.
   */
  private RevisionChooser revisionPanel;
  private CheckBoxControl setDepthCheck;
  private CheckBoxControl forceCheck;
  private CheckBoxControl externalsCheck;

  public UpdateDialog(SvnUrl targetUrl,
                      boolean directoryMode,
                      UpdateOptions options,
                      RepositoryContext settings,
                      EnabledProvider enabledProvider,
                      @NotNull ActionContext2 context) {
    super(268437616, "suUpdate",
          UpdateTexts2.getUpdateWorkingCopyTitle(), UpdateTexts2.getUpdateDialogDescription(), com.miratra.talvatra.Icons.getUpdateIcon(), context);

    this.targetUrl = targetUrl;
    this.directoryMode = directoryMode;
    this.options = options;
    this.settings = settings;
    this.context = context;

    this.revisionModel = new SelectedLocationSource(settings);
    this.depthPanel = new DepthChooser(enabledProvider);

    initialize();

    setTitle(UpdateTexts2.getUpdateAction());
    getOkButton().setName(UpdateTexts2.getUpdateHeader());
  }

  @Override
  protected
  @NotNull
  Control createDialogArea(
          @NotNull
          Composite parent) {
    PanelBuilder builder = PanelBuilder.create(parent);

    createRevisionArea(builder.addTab(UpdateTexts2.getBasicTab()));
    createDepthArea(builder.addTab(UpdateTexts2.getAdvancedTab()));
    // This call must come after createRevisionArea, which creates revisionPanel.
    revisionPanel.registerCheckers(getEditorRegistry());

    depthPanel.setDepth(options.getDepth());
    setDepthCheck.setChecked(options.isSetDepthEnabled());
    forceCheck.setChecked(options.isForce());
    externalsCheck.setChecked(options.isIncludeExternals());

    // With no URL the chooser is cleared and the revision model gets no location, so the revision
    // stored in options is not shown.
    if (targetUrl == null) {
      revisionPanel.setActive(false);
      revisionPanel.reset();
      revisionModel.setSelectedLocation((PegRevision) null);
    } else {
      revisionPanel.setActive(true);
      revisionModel.setSelectedLocation(PegRevision.ofNullable(targetUrl, null));
      revisionPanel.setRevision(options.getRevision());
    }

    final Control control = builder.build();
    return control;
  }

  @Override
  protected void buildShell(
          @NotNull Shell newShell) {
    super.buildShell(newShell);
    // The AntialiasUtil call here is undone in onClose, so the two calls pair up over the dialog's
    // lifetime.
    AntialiasUtil.enable(revisionPanel.getControl());
  }

  @Override
  protected void onClose() {
    AntialiasUtil.disable(revisionPanel.getControl());
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // This runs for every button id, before the base handler, so options, which UpdateAction keeps
    // as lastOptions, ends up holding the current control values.
    options.setRevision(revisionPanel.getRevision());
    options.setDepth(depthPanel.getDepth());
    options.setSetDepthEnabled(setDepthCheck.isChecked());
    options.setForce(forceCheck.isChecked());
    options.setIncludeExternals(externalsCheck.isChecked());
    super.buttonPressed(buttonId);
  }

  private void createRevisionArea(Composite parent) {
    final Composite revisionArea = CompositeUtils.createComposite(parent);
    final LayoutInsets layout = new LayoutInsets();

    // Here settings is still the RepositoryContext field; the local Settings2 declared below
    // shadows it from that point on.
    final RevisionBrowser2 browser = RevisionBrowser2.createStreamCollector(revisionModel, settings, context, null);
    this.revisionPanel = RevisionChooser.create(UpdateTexts2.getUpdateToTitle(), browser, revisionArea, null);

    final Control depth = depthPanel.createControl(layout, revisionArea);
    // Depth can be chosen only in directory mode.
    depthPanel.setEnabled(directoryMode);

    final Settings2 settings = Settings2.create();
    // Both controls register layout data in one Settings2, and apply() then applies them together.
    this.revisionPanel.applyState(settings);
    this.depthPanel.setLayoutData(settings);
    settings.apply();

    final GridLayoutHelper helper = GridLayoutHelper.create(revisionArea);
    helper.addGap();
    helper.addGap();
    helper.addGap();
    helper.addGap();
    helper.addGap();
    helper.add(this.revisionPanel, 0, 0);
    helper.add(depth, 2, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
  }

  private void createDepthArea(Composite parent) {
    final Composite depthArea = CompositeUtils.createComposite(parent);

    this.setDepthCheck = new CheckBoxControl(UpdateTexts2.getSetDepthLabel(), depthArea);
    // Set-depth and externals apply only in directory mode, while force stays enabled in both
    // modes.
    this.setDepthCheck.setEnabled(directoryMode);

    this.forceCheck = new CheckBoxControl(UpdateTexts2.getForceLabel(), depthArea);
    this.externalsCheck = new CheckBoxControl(UpdateTexts2.getIncludeExternalsLabel(), depthArea);
    this.externalsCheck.setEnabled(directoryMode);

    final Settings2 settings = Settings2.create();
    this.setDepthCheck.bind(settings);
    this.forceCheck.bind(settings);
    this.externalsCheck.bind(settings);
    settings.apply();

    final ColumnLayoutHelper helper = ColumnLayoutHelper.create(depthArea);
    helper.add(this.setDepthCheck);
    helper.addGap();
    helper.add(LabelFactory.create(UpdateTexts2.getSetDepthDescription(), ApplicationContext.getInstance().getDefaultFont(),
            400 * AntialiasUtil.getScale(depthArea), depthArea));
    helper.addGap();
    helper.add(this.forceCheck);
    helper.addGap();
    helper.add(this.externalsCheck);
  }
}
