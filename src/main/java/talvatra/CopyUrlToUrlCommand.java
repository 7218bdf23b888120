/*
 * Builds a dialog with a source location browser, a source revision chooser, a two-option panel, a
 * target directory browser and a commit message editor, then lays them out on a grid.
 * createDialogArea must run before onOk, because onOk reads the panels it creates and copies their
 * values into fields. createCommand then hands those fields to a CopyUrlOperation. Both browsers
 * start at the same selected URL and the same workspace model, and all five panels report edits to
 * the inherited changeListener.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Dialog for copying one repository location to another.
final class CopyUrlToUrlCommand extends BaseDialog implements EditorChangeListener {

  /**
   * May be null; it is passed as is to setLocation on both the source and the target browser.
   */
  @Nullable
  private final SvnUrl selectedUrl;
  private final RepositoryContext repositoryContext;
  private final LogBrowserProvider targetChooser;

  private BrowserPanel sourcePanel;
  private RevisionChooser revisionPanel;
  private ScanPanelModel optionsPanel;
  private BrowserPanel targetPanel;
  private MessageEditorBase messagePanel;

  // values read from the controls in onOk()
  private PegRevision source;
  /**
   * Passed to CopyUrlOperation unchanged, like the other four values below; the Long type lets it
   * be null.
   */
  private Long revision;
  /**
   * Holds the second option of the options panel, the copy-contents choice.
   */
  private boolean immediate;
  private SvnUrl targetUrl;
  private String commitMessage;

  public CopyUrlToUrlCommand(@Nullable SvnUrl selectedUrl,
                             RepositoryContext repositoryContext,
                             LogBrowserProvider targetChooser,
                             @NotNull ActionContext2 context) {
    // The title and the OK button name are then set again from CopyTexts.
    super(268437616, "suCopyUrlToUrl", "Copy from one repository location to another",
        "Provide the path of the source repository path and the target location by providing the parent directory and its new name.", context);

    this.selectedUrl = selectedUrl;
    this.repositoryContext = repositoryContext;
    this.targetChooser = targetChooser;

    setTitle(CopyTexts.getCopyWithinRepositoryName());
    getOkButton().setName(CopyTexts.getCopyActionLabel());
  }

  @Override
  public void editorChanged(@NotNull Editor p) {
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);

    sourcePanel = new BrowserPanel(CopyTexts.getCopyFromLabel(), composite, repositoryContext,
        getContext(), true, true);
    sourcePanel.setOptions(true, true);
    // The dialog listens to the source panel itself through editorChanged, besides the
    // changeListener added further down.
    sourcePanel.addListener(this);
    Control sourcePanelControl = sourcePanel.createBrowseButton(composite);

    // The revision chooser is built against the source panel, not the target one.
    revisionPanel = RevisionBrowser2.openLogBrowser(CopyTexts.getSourceRevisionLabelAlt(),
        sourcePanel, repositoryContext, getContext(), composite, null);

    optionsPanel = new ScanPanelModel(CopyTexts.getCopyLabel(), CopyTexts.getToLabel(),
        CopyTexts.getContentsIntoLabel(), false, composite);

    targetPanel = new BrowserPanel(CopyTexts.getDirectoryLabel(), composite, repositoryContext,
        getContext(), true, true);
    targetPanel.setOptions(true, true);
    Control targetPanelControl = targetPanel.createBrowseButton(composite);

    messagePanel = repositoryContext.getStatusModel().createEditor(CommitMessages.commitMessageLabel(),
        getContext(), composite);

    // Must follow the creation of the revision chooser and both browsers, since applyTarget
    // dereferences all three.
    applyTarget(getEditorRegistry());

    // The copy-contents option starts unchecked, so onOk() reads false unless the user ticks
    // it.
    optionsPanel.setSecondSelected(false);

    // Both browsers take the workspace model as their revision spec and then the same start
    // location.
    targetPanel.setRevisionSpec(repositoryContext.getWorkspace().getModel());
    sourcePanel.setRevisionSpec(repositoryContext.getWorkspace().getModel());

    sourcePanel.setLocation(selectedUrl);
    targetPanel.setLocation(selectedUrl);

    sourcePanel.addListener(this.changeListener);
    revisionPanel.addListener(this.changeListener);
    targetPanel.addListener(this.changeListener);
    optionsPanel.addListener(this.changeListener);
    messagePanel.addListener(this.changeListener);

    targetPanel.getPathInput().getLabel().setVisible(false);

    // Layout
    LayoutSpacer spacer = new LayoutSpacer();
    // The grid has three content columns separated by two gaps, with the middle one stretching to
    // fill the width; the last row takes the leftover height.
    GridLayoutHelper layouter = GridLayoutHelper.create(composite);
    layouter.addColumn();
    layouter.addColumnGap();
    layouter.addFillColumn();
    layouter.addColumnGap();
    layouter.addColumn();
    layouter.addGap();

    layouter.addRow();
    layouter.addGap();
    layouter.addRow();
    layouter.addGap();
    layouter.addRow();
    layouter.addGap();

    layouter.addRow();
    layouter.addGap();
    layouter.addRow();
    layouter.addFillRow();
    // The browse buttons go at index 4, the last content column, beside their path inputs at index
    // 0.
    layouter.add(sourcePanel.getPathInput(), 0, 0);
    layouter.add(sourcePanelControl, 0, 4);

    layouter.add(ControlWrapper.create(composite).wrap(revisionPanel), 2, 2, 1, 3);

    layouter.add(optionsPanel, 4, 0, 1, 3);

    layouter.add(targetPanel.getPathInput(), 6, 0);
    layouter.add(targetPanelControl, 6, 4);
    // The message label spans 5, across all three content columns and both gaps, and the message
    // editor below does the same.
    layouter.add(messagePanel.getLabel(), 8, 0, 1, 5, GridAlignment.FILL, GridAlignment.BEGIN);

    layouter.add(messagePanel.getControl(), 10, 0, 1, 5);

    return composite;
  }

  @Override
  protected void onOk() {
    // The source keeps its whole PegRevision, including any peg; the target is resolved with
    // false, and only its URL is kept.
    source = sourcePanel.resolveTarget(true);
    revision = revisionPanel.getRevision();
    immediate = optionsPanel.isSecondSelected();
    // checkNotNull makes OK fail at once instead of storing a null target.
    targetUrl = Preconditions.checkNotNull(targetPanel.resolveTarget(false)).getUrl();
    commitMessage = messagePanel.getMessage();
    // All values are stored before the base class handles OK, so anything it triggers already sees
    // them.
    super.onOk();
  }

  /**
   * Only meaningful after onOk() has run; before that every copied value is null or false.
   */
  public CopyUrlOperation createCommand(SvnContext svnContext, CopyCallback copyCallback, ErrorSink context) {
    // The argument order differs from the field order: the target URL comes second, and the
    // immediate flag follows the message.
    return new CopyUrlOperation(source, targetUrl, revision, commitMessage,
        immediate, svnContext, copyCallback, context);
  }

  /**
   * Only the revision chooser and the two browsers are registered; the options and message panels
   * are not.
   */
  private void applyTarget(EditorRegistry registry) {
    revisionPanel.registerCheckers(registry);
    sourcePanel.registerEditor(registry);
    targetPanel.registerEditor(registry);
  }
}
