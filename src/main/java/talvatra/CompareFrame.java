/*
 * Base compare window that shows a two-sided diff. createContentPanel builds the viewer and
 * toolbar, initContent then creates the CompareContent that uses that viewer, and createDialogArea
 * and bindContent delegate to it. onShow computes the first diff and starts listening for settings
 * changes, which reload the viewer settings. reload recomputes the diff on request, and onClose
 * stops listening and disposes the content. Subclasses supply the save model, the actions, the
 * guard that wraps reload and enable changes, and applyContents, which receives the writers and
 * line endings of each computed diff.
 */
package talvatra;

import com.miratra.sc.application.Application;
import com.miratra.util.io.ContentSources;
import com.miratra.util.io.SizeLimit;
import com.miratra.util.io.TextFormat;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class CompareFrame
    extends ComponentFrame
    implements ShellListener, SettingsChangeListener {

  private final LayoutHelper layoutHelper = new LayoutHelper();
  private final FontSettings fontSettings;

  private final DiffHighlighter highlighter;
  private final ActionMenuFactory roleSet;
  private final ShortcutKeymap listeners;
  private final SettingsChangeRegistry lifecycle;
  private final String title;
  private final CompareSide leftSide;
  private final CompareSide rightSide;
  private final CompareContext compareContext;
  private DiffViewer viewer;
  private CompareContent content;

  @NotNull
  public abstract AbstractProgressTask createModel();

  protected abstract void applyContents(@Nullable ContentWriter left, @Nullable ContentWriter right, TextFormat leftEncoding, TextFormat rightEncoding);

  @Override
  @NotNull
  protected abstract ActionSet createActions();

  protected abstract void runGuarded(@NotNull Runnable runnable);

  protected CompareFrame(String title, CompareSide leftSide, CompareSide rightSide,
                         CompareContext compareContext, @NotNull Application application) {
    super(application, "compare");
    this.title = title;
    this.leftSide = leftSide;
    this.rightSide = rightSide;
    this.compareContext = compareContext;
    roleSet = compareContext.getMenuSource().getWorkingCopyService();
    listeners = compareContext.getListeners();
    lifecycle = compareContext.getLifecycle();
    highlighter = DiffHighlighters.create(compareContext.getHighlightSettings());
    fontSettings = compareContext.getFontSettings();
  }

  @Override
  public final void updateTitle(boolean modified) {
    updateTitleText(modified);
    // A modified window shows the title with a leading asterisk, so a title of Foo becomes *Foo.
    setTitle(modified ? "*" + title : title);
  }

  @Override
  @NotNull
  protected Composite createContentPanel(@NotNull Composite parent) {
    Composite panel = CompositeUtils.createComposite(parent);

    viewer = new DiffViewer(panel, true, true, fontSettings, fontSettings.getFont(), highlighter.getStyle());
    viewer.setLeftTitle(leftSide.getTitle());
    viewer.setRightTitle(rightSide.getTitle());

    Control toolbar = layoutHelper.createToolbar(null, panel);

    ColumnLayoutHelper columns = ColumnLayoutHelper.create(panel);
    columns.fill(viewer.getControl());
    columns.finish();
    columns.add(toolbar);

    return panel;
  }

  @Override
  protected void initContent(Shell shell) {
    UiStateConfig layoutSettings = compareContext.getLayoutSettings();
    // The CompareContent constructor reads getViewer and adds a listener to it, so
    // createContentPanel must have run before this.
    content = new CompareContent(this, this, leftSide, rightSide, highlighter, roleSet, listeners, layoutSettings.getTransactionUiSettingsHolder(), compareContext, getErrorSink());
  }

  @Override
  protected Control createDialogArea(@NotNull Shell shell) {
    return content.buildControl(shell);
  }

  @Override
  public final void bindContent(@NotNull Shell shell) {
    content.applyState(this);
  }

  @Override
  public void settingsChanged() {
    viewer.reloadSettings();
  }

  @Override
  protected void onShow(@NotNull Shell shell) {
    // Actions get their state before the initial diff is computed, and the frame starts listening
    // for settings changes only after that diff; onClose removes the listener again.
    updateTitle(false);
    super.onShow(shell);
    content.activate();
    computeDiff(leftSide, rightSide, ComputeMode.INITIAL);
    lifecycle.addListener(this);
  }

  @Override
  protected final void applyEnabled(boolean enabled) {
    // Enable changes run inside the subclass guard, as reload does.
    runGuarded(() -> {
      super.applyEnabled(enabled);
    });
  }

  @Override
  protected final void onClose() {
    lifecycle.removeListener(this);
    content.dispose();
    super.onClose();
  }

  public final DiffViewer getViewer() {
    return viewer;
  }

  public final void reload() {
    runGuarded(() -> {
      computeDiff(leftSide, rightSide, ComputeMode.RELOAD);
    });
  }

  private void computeDiff(CompareSide leftModel, CompareSide rightModel, ComputeMode mode) {
    // The builder receives both sinks, both content sources, the combined binary hint from both
    // sides and a size limit of 512 * 1024 = 524288.
    DiffBuilder diffBuilder = DiffBuilder.create(leftModel.getSink(), rightModel.getSink(),
        ContentSources.of(leftModel.getContents()),
        ContentSources.of(rightModel.getContents()),
        CompareSide.orNullable(leftModel.getBinary(), rightModel.getBinary()),
        new SizeLimit(512 * 1024), getErrorSink());

    DiffSide leftSide = diffBuilder.getLeft();
    DiffSide rightSide = diffBuilder.getRight();
    // If either side is binary, the whole diff counts as binary: no writers, no character
    // highlighting, no toolbar binding, and line endings of NONE.
    boolean binary = leftSide.isBinary() || rightSide.isBinary();

    ContentWriter leftWriter = !binary ? leftModel.getWriter() : null;
    ContentWriter rightWriter = !binary ? rightModel.getWriter() : null;
    boolean leftWritable = leftWriter != null;
    boolean rightWritable = rightWriter != null;

    DiffHighlight charHighlighting = !binary
        ? fontSettings.getHighlightProvider().compute(leftModel.getLabel(), rightModel.getLabel())
        : null;

    viewer.setContents(
        leftSide.getContents(),
        rightSide.getContents(),
        false,
        leftWritable ? HighlightMode.CHARACTERS : HighlightMode.NONE,
        rightWritable ? HighlightMode.CHARACTERS : HighlightMode.NONE,
        null,
        null,
        mode,
        true,
        null,
        null,
        charHighlighting
    );
    if (!binary) {
      layoutHelper.bind(viewer);
    }
    updateTitle(false);

    TextFormat leftLineEnding = !binary ? leftSide.getLineEnding() : TextFormat.NONE;
    TextFormat rightLineEnding = !binary ? rightSide.getLineEnding() : TextFormat.NONE;

    // Called for binary content too, with null writers and TextFormat.NONE, so subclasses must
    // accept nulls.
    applyContents(leftWriter, rightWriter, leftLineEnding, rightLineEnding);
    if (binary) {
      return;
    }

    // The warning covers only sides that can be saved. For example, a writable left side with
    // mixed endings and a read-only right side give "The left file contains mixed (inconsistent)
    // line-endings."
    boolean leftMixed = leftWritable && leftLineEnding == TextFormat.MIXED_LINE_ENDINGS;
    boolean rightMixed = rightWritable && rightLineEnding == TextFormat.MIXED_LINE_ENDINGS;
    if (leftMixed || rightMixed) {
      String message = (leftMixed && rightMixed ? "Both files contain"
          : leftMixed ? "The left file contains"
          : "The right file contains") + " mixed (inconsistent) line-endings.";

      // The dialog is deferred through runLater, with the frame passed along, instead of being
      // shown during the diff computation.
      ApplicationContext.runLater(() -> {
        VerificationDialog.create(
            null,
            this.getShell().getText(),
            message,
            "If these line-endings are intentionally mixed, be sure to not overwrite them while saving this file.",
            false,
            getErrorSink()
        ).setCallback(DialogCallback.DEFAULT);
      }, this);
    }
  }
}
