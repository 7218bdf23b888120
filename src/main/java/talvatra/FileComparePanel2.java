/*
 * Holds the keyed actions of the file compare window: window actions from the host frame, plus a
 * FileCompareLoader under FILE_COMPARE. FileCompareDialog builds it in attachShell and calls
 * initialize once. It then gets the sort-key contribution from createActionSet and the toolbar
 * from createControl, and in attachFrame the options are applied through applyOptions.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class FileComparePanel2 extends AbstractBaseTask {

  public AbstractProgressTask getViewer() {
    return this.viewer;
  }

  /**
   * Brings the enabled state of the registered actions up to date, once the window is built.
   */
  public void initialize() {
    // Each registered action is cast to AbstractProgressTask, so only actions of that type may be
    // added to this panel.
    for (final Object action : this.getActions().getAll()) {
      ((AbstractProgressTask) action).updateState();
    }
  }

  public Control createControl(final Shell shell) {
    final ToolbarOptions options = new ToolbarOptions();
    ToolbarDefaults.apply(options);
    // Only the FILE_COMPARE action goes on this toolbar, shown without labels on top of the shared
    // defaults.
    options.setShowLabels(false);
    options.addAction(FileCompareMenu.FILE_COMPARE);
    return ToolbarFactory.create(options, this.getActions(), shell);
  }

  public MenuContributor createActionSet() {
    // The menu contribution contains the single FILE_COMPARE entry; it acts on the same action map
    // as the toolbar.
    return new SimpleActionSet(this.getActions(), (Consumer<ActionSetBuilder>) on -> on.add(FileCompareMenu.FILE_COMPARE));
  }

  public void applyOptions(final Window window) {
    this.mode.execute(this.getActions(), window);
  }

  public FileComparePanel2(@NotNull final FileCompareDialog host, @NotNull final FileCompareMenu mode, @NotNull final ShortcutKeymap keyMap, final CompareContext factory, final ResultSink sink, final SvnContext config, final ActionContext2 sink2, final LabelFormatter labelFormatter, final FrameFactory processor, final Application evaluator, final Executor executor, final CompareItem list, final FileListController fileList, final PlatformServices platform, final Selection3 options, final ViewSettings viewSettings) {
    super(mode.getActions(), keyMap);

    this.mode = mode;
    // The list controller is attached under the help action id, together with the error sink.
    fileList.attach(this, FileComparePanel2.helpId, sink2);
    final Window windowOptions = host.getFrame();
    this.addAction(WindowActions.closeWindow, windowOptions.getCloseAction());
    // Full screen is offered only on macOS; close, minimize and zoom are registered on every
    // platform.
    if (Platform.isMacOs()) {
      this.addAction(WindowActions.toggleFullScreen, windowOptions.getFullScreenAction());
    }
    this.addAction(com.miratra.talvatra.ActionIds.MINIMIZE, windowOptions.getMinimizeAction());
    this.addAction(com.miratra.talvatra.ActionIds.ZOOM, windowOptions.getZoomAction());
    // The loader takes the compare item that tracks the table selection, so its enabled state
    // follows the selected row.
    this.viewer = new FileCompareLoader(list, factory, sink, config, sink2, labelFormatter, processor, evaluator, executor);
    this.addAction(FileCompareMenu.FILE_COMPARE, this.viewer);
  }

  private final FileCompareMenu mode;
  private final AbstractProgressTask viewer;
  static final ActionId gotoLineId = ActionId.of("goto-line");
  public static final ActionId helpId = com.miratra.talvatra.ActionIds.HELP;
}
