/*
 * Dialog for comparing with an arbitrary revision. The user picks a location, a revision and one
 * of two radio options. createDialogArea builds the widgets, links the location's peg revision to
 * the revision chooser, and sends every widget change to changeListener. onOk copies the choices
 * into fields that callers read through the getters after the dialog finishes. Until onOk runs,
 * those getters return false or null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CompareWithRevisionAction extends BaseDialog {
  @Nullable
  private final SvnUrl localFile;
  private final Host target;
  private final RepositoryContext revisionPicker;
  private final RevisionSelectionFactory comparisonFactory;
  private final boolean usePristine;
  /**
   * The second radio button, built with the pristine-copy label; its selected state becomes
   * localFileRight in onOk.
   */
  private ComboWidget revisionField;
  private SourceSelector leftPane;
  private RevisionChooser diffView;
  private boolean localFileRight;
  private Long revisionNumber;
  private PegRevision resolvedRevision;

  public CompareWithRevisionAction(@Nullable SvnUrl localFile, @NotNull Host target, RepositoryContext revisionPicker, RevisionSelectionFactory comparisonFactory, boolean usePristine) {
    super(2160, "suCompareWithRevision", "Compare with arbitrary revision", "Select what to compare: working copy or pristine copy with any revision from the repository.", target.getActionContext());
    this.localFile = localFile;
    this.target = target;
    this.revisionPicker = revisionPicker;
    this.comparisonFactory = comparisonFactory;
    this.usePristine = usePristine;
    this.setTitle(CompareStrings.getCompareWithRevisionLabel());
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite wrapper = CompositeUtils.createComposite(parent);
    ColumnGroup secondRowData = new ColumnGroup();
    this.leftPane = this.comparisonFactory.create(CompareStrings.getWithLabel(), CompareStrings.getLocationLabel(), true, false);
    Control fileField = this.leftPane.createControl(secondRowData, new ColumnGroup(), wrapper, null);
    // The location is pre-filled only when a local file URL was given.
    if (this.localFile != null) {
      this.leftPane.setSources(this.localFile, true);
    }
    // The loader reads the location through a WorkingCopyContext over the location pane and feeds
    // the revision chooser.
    RevisionBrowser2 loader = RevisionBrowser2.createStreamCollector(new WorkingCopyContext(this.leftPane, this.target), this.revisionPicker, this.target.getActionContext(), null);
    loader.markFinished();
    ButtonGroup buttonGroup = new ButtonGroup();
    ComboWidget leftRadio = new ComboWidget(CompareStrings.getWorkingCopyLabel(), buttonGroup, wrapper);
    this.revisionField = new ComboWidget(CompareStrings.getPristineCopyLabel(), buttonGroup, wrapper);
    this.diffView = RevisionChooser.create(CompareStrings.getAtOrWithLabel(this.usePristine), loader, wrapper, null);
    // The location's typed peg revision sets the chooser; the chosen revision is read from the chooser.
    RevisionHolderBinding.bind(new CacheAdapter(this.diffView), new SourceRevisionAdapter(this.leftPane), true);
    leftRadio.reset();
    // Registers the chooser's and the location pane's checkers with the dialog's editor registry.
    this.setRevision(this.getEditorRegistry());
    // Both radios, the chooser and the location pane all notify the same changeListener.
    leftRadio.addListener(this.changeListener);
    this.revisionField.addListener(this.changeListener);
    this.diffView.addListener(this.changeListener);
    this.leftPane.addChangeListener(this.changeListener);
    GridLayoutHelper helper = GridLayoutHelper.create(wrapper);
    helper.addFillColumn();
    helper.addGap();
    helper.addFillColumn();
    helper.addGap();
    helper.addFillRow();
    helper.addGap();
    helper.addFillColumn();
    helper.addGap();
    helper.addFillColumn();
    helper.addGap();
    helper.add(LabelFactory.create(CompareStrings.getCompareWithRevisionQuestion(), ApplicationContext.getInstance().getDefaultFont(), 400 * AntialiasUtil.getScale(wrapper), wrapper), 0, 0, 1, 3);
    helper.add(MessageTranslator.createMessage(CompareStrings.getCompareActionLabel(), wrapper), 2, 0);
    helper.add(leftRadio.getControl(), 2, 2);
    helper.add(this.revisionField.getControl(), 4, 2);
    helper.add(fileField, 6, 0, 2, 3);
    helper.add(this.diffView, 9, 0);
    return wrapper;
  }

  @Override
  protected void onOk() {
    // localFileRight is true exactly when the second radio is selected.
    this.localFileRight = this.revisionField.isSelected();
    this.revisionNumber = this.diffView.getRevision();

    // getPegRevision throws ValidationException2 for a location it cannot parse.
    try {
      this.resolvedRevision = this.leftPane.getPegRevision();
    } catch (ValidationException2 ex) {
      // an invalid location leaves no revision selected
      this.resolvedRevision = null;
    }

    // The base handling runs only after all three results are stored.
    super.onOk();
  }

  public boolean isLocalFileRight() {
    return this.localFileRight;
  }

  @Nullable
  public Long getRevisionNumber() {
    return this.revisionNumber;
  }

  @Nullable
  public PegRevision getResolvedRevision() {
    return this.resolvedRevision;
  }

  private void setRevision(EditorRegistry registry) {
    this.diffView.registerCheckers(registry);
    this.leftPane.register(registry, null);
  }

}
