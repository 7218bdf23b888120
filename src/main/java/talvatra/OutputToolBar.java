package talvatra;

import com.miratra.sc.application.Application;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.ContextHolder;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The ToolBar of the output window.
 *
 * @see talvatra.OutputWindow
 */
public final class OutputToolBar extends AbstractBaseTask {

  /**
   * The task showing the processing state.
   */
  private final AbstractProgressTask processingModel;
  private final OutputMenuBuilder menuBuilder;

  /**
   * Creates the toolbar and registers the actions of the output window.
   *
   * @param contentModel    the output tree context
   * @param window          the window the actions belong to
   * @param preferences     the keymap
   * @param runtimeSettings the frame factory
   * @param activeProcesses the progress monitors of all running commands
   */
  public OutputToolBar(final TreeLogContext contentModel,
                       final Window window,
                       final OutputMenuBuilder outputMenuBuilder,
                       final ShortcutKeymap preferences,
                       final ContextHolder serverConfig,
                       final LogSession2 commandRunner,
                       final FrameFactory runtimeSettings,
                       final Application application,
                       final Map activeProcesses,
                       final Executor executor,
                       final ActionContext2 commandState,
                       final Selection3 hostInfo) {
    super(outputMenuBuilder.getDispatcher(), preferences);

    this.menuBuilder = outputMenuBuilder;
    this.processingModel = window.getCloseAction();
    addAction(WindowActions.closeWindow, processingModel);
    // Added only when the optional action is available, so the toolbar's item set depends on that
    // flag.
    if (WindowActions.fullScreenSupported) {
      addAction(WindowActions.toggleFullScreen, window.getFullScreenAction());
    }
    addAction(WindowActions.minimizeWindow, window.getMinimizeAction());
    addAction(WindowActions.zoomWindow, window.getZoomAction());

    execute(ActionIds.COMPARE, CopyDiffTask.create(contentModel, commandState,
        runtimeSettings, application, executor));
    execute(ActionIds.LOG, ShowLogTask.create(contentModel, commandRunner, commandState));
    // Gets the live activeProcesses map, so Stop always sees the commands running now.
    execute(ActionIds.STOP, new StopCommandAction(activeProcesses, contentModel, commandState));

    addAction(ActionIds.windowNewId, serverConfig.getSource());
    addAction(ActionIds.windowRepositoryBrowserId, serverConfig.getTarget());
    execute(ActionIds.windowShowTransactionWindowId, serverConfig.getExtra());
  }

  /**
   * Returns the processing model for the activity indicator.
   *
   * @return the model
   */
  public AbstractProgressTask getProcessingModel() {
    return processingModel;
  }

  /**
   * Return the context menu for this shell.
   *
   * @return the context menu
   */
  public MenuContributor createContextMenu() {
    // The context menu offers only Compare and Log; Stop stays on the toolbar.
    return new ActionMenuContributor(getActions(), (Consumer<MenuItemList>) contributions -> {
      contributions.add(ActionIds.COMPARE);
      contributions.add(ActionIds.LOG);
    });
  }

  /**
   * Must run after the window's shell exists, since the handlers are applied to it.
   */
  public void updateMenus(final Window shell) {
    menuBuilder.updateMenus(getActions(), shell);
  }

  /**
   * Creates the toolbar of the output window.
   *
   * @param shell the shell to create the buttons in
   *
   * @return the control containing all buttons of this toolbar
   */
  public Control createToolBar(final Shell shell) {

    final MenuSpecBuilder spec = new MenuSpecBuilder();

    spec.add(ActionIds.STOP);
    spec.addSeparator(false);
    spec.add(ActionIds.COMPARE);
    spec.add(ActionIds.LOG);

    return MenuBuilder.build(spec, getActions(), shell);
  }

}
