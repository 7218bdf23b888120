/*
 * Toolbar and menu action that opens a separate compare window for the entry selected in the file
 * table. isRunnable lets it run only when the compare item is enabled and has a selection. execute
 * then builds titles and a FileCompareTask from the dependencies given to the constructor and
 * submits it to the result sink.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

final class FileCompareLoader extends ItemFilterBase {

  @Override
  protected boolean isRunnable(@NotNull final CompareItem item) {
    // The super call checks the enabled flag that FileCompareDialog.setBusy clears while a task
    // runs.
    return super.isRunnable(item) && item.getSelected() != null;
  }

  protected void openCompare(@NotNull final CompareItem item) {
    final FileCompareEntry entry = (FileCompareEntry) Preconditions.checkNotNull((FileCompareEntry) item.getSelected());
    // Both panes use the bare file name as their title. The side labels come from LabelFormatter,
    // so a file "a.txt" with left label "base" gets "a.txt (base)".
    final CompareTitles compareInfo = new CompareTitles("File Compare", entry.getItem().getName(), entry.getItem().getName(), labels.formatLeftName(entry), labels.formatRightName(entry));
    final FileCompareTask task = new FileCompareTask(entry, compareInfo, compareFactory,
        settings, loader, options, executor, sink);
    resultSink.submit(task);
  }

  @Override
  protected void execute(@NotNull final Object item) {
    this.openCompare((CompareItem) item);
  }

  /**
   * Casts and dispatches to the typed overload above, so the selection check applies whichever
   * signature the base class calls.
   */
  @Override
  protected boolean isRunnable(@NotNull final Object item) {
    return this.isRunnable((CompareItem) item);
  }

  private final ActionContext2 sink;
  private final SvnContext settings;
  private final CompareContext compareFactory;
  private final ResultSink resultSink;
  private final FrameFactory loader;
  private final Application options;
  private final LabelFormatter labels;
  private final Executor executor;

  public FileCompareLoader(@NotNull final CompareItem item, final CompareContext compareFactory, final ResultSink resultSink, final SvnContext settings, final ActionContext2 sink, final LabelFormatter labels, final FrameFactory loader, final Application options, final Executor executor) {
    super(item);
    this.compareFactory = compareFactory;
    this.resultSink = resultSink;
    this.settings = settings;
    this.sink = sink;
    this.labels = labels;
    this.loader = loader;
    this.options = options;
    this.executor = executor;
    // Runs last, after every field is assigned, so the first enabled-state check sees the complete
    // action.
    this.updateState();
  }
}
