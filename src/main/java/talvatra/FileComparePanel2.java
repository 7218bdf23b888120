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

  public Control createControl(final Shell shell) {
    final ToolbarOptions options = new ToolbarOptions();
    ToolbarDefaults.apply(options);
    // The toolbar shows icons without labels and holds only the file compare action.
    options.setShowLabels(false);
    options.addAction(FileCompareMenu.FILE_COMPARE);
    return ToolbarFactory.create(options, this.getActions(), shell);
  }

  public ActionSet createActionSet() {
    return new SimpleActionSet(this.getActions(), (Consumer<ActionSetBuilder>) on -> on.add(FileCompareMenu.FILE_COMPARE));
  }

  public void applyOptions(final Window window) {
    // Delegates to the menu mode, using this task's registered actions.
    this.mode.execute(this.getActions(), window);
  }

  public FileComparePanel2(@NotNull final FileCompareDialog host, @NotNull final FileCompareMenu mode, @NotNull final ShortcutKeymap keyMap, final CompareContext factory, final ResultSink sink, final SvnContext config, final ActionContext2 sink2, final LabelFormatter labelFormatter, final FrameFactory processor, final Application evaluator, final Executor executor, final CompareItem list, final FileListController fileList, final PlatformServices platform, final Selection3 options, final ViewSettings viewSettings) {
    super(mode.getId(), keyMap);

    this.mode = mode;
    fileList.attach(this.getContainer(), FileComparePanel2.helpId, sink2);
    final Window windowOptions = host.getFrame();
    this.registerAction(DialogFrame.WINDOW_ACTION, windowOptions.getCloseAction());
    // The platform action is registered only where DialogFrame reports support for it.
    if (DialogFrame.PLATFORM_ACTION_SUPPORTED) {
      this.registerAction(DialogFrame.PLATFORM_ACTION, windowOptions.getFullScreenAction());
    }
    this.registerAction(DialogFrame.HELP_ACTION, windowOptions.getMinimizeAction());
    this.registerAction(DialogFrame.ABOUT_ACTION, windowOptions.getZoomAction());
    // The same loader is returned by getViewer and bound to FILE_COMPARE. Table activation and the
    // toolbar therefore run one action object.
    this.viewer = new FileCompareLoader(list, factory, sink, config, sink2, labelFormatter, processor, evaluator, executor);
    this.registerAction(FileCompareMenu.FILE_COMPARE, this.viewer);
  }

  private final FileCompareMenu mode;
  private final AbstractProgressTask viewer;
  private static final ActionId gotoLineId = ActionId.of("goto-line");
  public static final ActionId helpId = com.miratra.talvatra.ActionIds.HELP;
}
