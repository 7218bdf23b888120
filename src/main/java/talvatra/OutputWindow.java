/*
 * Output window for commands started through the shell integration. performCommand runs each
 * command on the executor, adds its rows to the tree view, and reports status through the status
 * bar. Running commands are listed in activeProcesses, a map from each command's progress to its
 * monitor that the Stop action shares. registerProcess turns the processing indicator on for the
 * first process, and unregisterProcess turns it off and clears the status bar when the last one
 * ends. When no command in a busy period has failed, the close timer counts down and closes the
 * window if the close checkbox is ticked. createContents must run before startToolBar, which needs
 * the tree context it builds.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import com.miratra.talvatra.ContextHolder;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OutputWindow extends ComponentFrame implements CommandRunner2, ProcessingOutput, ResultSink {

  private static final Logger2 logger = LoggerFactory.getLogger("talvatra.server");

  private final OutputMenuBuilder actionSet;
  private final OutputStatusBar outputLabel = new OutputStatusBar();
  private final MergeTrackingStore context;
  private final ShortcutKeymap preferences;
  private final LogSession2 commandRunner;
  private final FrameFactory runtimeSettings;
  private final CountdownTimer closeTimer;
  private final ContextHolder serverConfig;
  private final RepositoryContext2 windowSettings;
  private final Executor executor;
  private final LogEnvironment repositoryContext;
  private final LayoutProvider clientFactory;
  private final LogMessageFormatterSupplier shellService;
  private final OutputWindowFactory factory;
  private final Selection3 hostInfo;
  private final ShellNotifier projectProvider;

  /**
   * Maps each running command's progress to its monitor; guarded by its own lock and shared with
   * the Stop actions, which cancel through it.
   */
  private final Map activeProcesses;
  private final SvnEnvironmentFactory stateSupplier;
  private ProcessingCallback processingIndicator;
  private CopyableTreeView shell;
  private WorkingCopyTree shellHolder;
  private TreeLogContext toolBarModel;
  /**
   * Package-private, like closeOnSuccess and countdownSeconds, because OutputCloseTimer reads and
   * changes them.
   */
  Button closeButton;
  private TransferProgressView outputModel;
  private OutputToolBar toolBar;
  /**
   * Counts every registered process, including submitted tasks that have no entry in
   * activeProcesses, so it can exceed the map's size.
   */
  private int runningCount;
  /**
   * Only onFinished changes it, always to false. Once it is false, the timer's ticks just end the
   * countdown, so auto-close does not run again in this window.
   */
  boolean closeOnSuccess = true;
  /**
   * Set true by the first registration of a busy period and ANDed with each command's outcome in
   * performCommand.
   */
  private boolean checkStatus;
  /**
   * Reset to 6 before each countdown starts. The ticks show 5, 4, 3, 2 and 1, and the sixth tick
   * reaches 0 and finishes.
   */
  int countdownSeconds = 6;

  public OutputWindow(LogEnvironment repositoryContext,
                       Executor executor,
                       LayoutProvider clientFactory,
                       LogMessageFormatterSupplier shellService,
                       @NotNull FrameFactory runtimeSettings,
                       @NotNull RepositoryContext2 windowSettings,
                       OutputWindowFactory factory,
                       MessageEditorFactory messageEditorFactory,
                       Selection3 hostInfo,
                       Application application,
                       @Nullable ShellNotifier projectProvider) {
    super(application, "output");
    this.repositoryContext = repositoryContext;
    this.clientFactory = clientFactory;
    this.shellService = shellService;
    this.factory = factory;
    this.hostInfo = hostInfo;
    this.projectProvider = projectProvider;
    this.context = windowSettings.getFilterModel();
    this.runtimeSettings = runtimeSettings;
    this.windowSettings = windowSettings;
    this.executor = executor;
    this.actionSet = repositoryContext.getServiceLocator().getLockService();
    this.preferences = repositoryContext.getShortcutKeymap();
    this.serverConfig = windowSettings.getCacheDirectory();
    this.activeProcesses = windowSettings.getActiveProcesses();

    // Each call builds a new command state from the window's current location.
    stateSupplier = () -> createState(windowSettings.getLocation(),
        getActionContext());
    RepositoryServices environment = new RepositoryServices(clientFactory, stateSupplier,
        shellService,
        windowSettings.getWindowOwner(), windowSettings.getViewModel(), windowSettings.getProcessFactory(),
        windowSettings.asJobContext(),
        windowSettings.getOfflineMode(),
        executor);
    commandRunner = LogSession2.create(clientFactory, windowSettings.getWorkingCopy(), this, repositoryContext,
        environment,
        runtimeSettings, executor, this, messageEditorFactory, windowSettings,
        windowSettings.createOperation(getActionContext()).getCredentialsStore(), windowSettings.getAppServices());

    closeTimer = new OutputCloseTimer(this, 1000, true, getShell());
  }

  @Override
  @NotNull
  protected Composite createContents(@NotNull final Composite parent) {
    final Composite libraryComponent = CompositeUtils.createComposite(parent);

    shell = CopyableTreeView.create(libraryComponent, false, new Point(200, 100), new OutputTreeRenderer());
    shell.setEditable(false);
    shell.setRootVisible(false);
    shellHolder = new WorkingCopyTree(shell);
    // The root is hidden, so rows that commands add under shellHolder appear as top-level rows.
    shell.setRootNode(shellHolder);

    final Control outputStatusBarComp = outputLabel.createControl(libraryComponent);
    // closeButton and outputModel exist only after the status bar has built its control, so any
    // code touching them must run after createContents.
    closeButton = outputLabel.getButton();
    outputModel = outputLabel.getTextSetter();

    toolBarModel = new TreeLogContext(shell, repositoryContext, stateSupplier, this, clientFactory, this,
        null, new LicensedEdition(windowSettings.getLicenseStore()));
    // Applied later on the display thread, once the command is in activeProcesses, for this
    // window's actions and the project windows' Stop.
    final ProcessingCallback windowProcessing = toolBarModel.createProcessingCallback();
    processingIndicator = processing -> {
      windowProcessing.setProcessing(processing);
      ApplicationContext.runLater(() -> windowSettings.getOutputProcessing().setProcessing(processing));
    };

    // A selection by the user stops the auto-close countdown.
    shell.addSelectionListener((Runnable) () -> {
      // Events that leave nothing selected are ignored, so clearing the selection does not cancel
      // the countdown.
      if (shell.getSelectionCount() == 0) {
        return;
      }
      onFinished();
    });

    final ColumnLayoutHelper layout = ColumnLayoutHelper.create(libraryComponent);
    layout.fill(shell.getControl());
    layout.add(outputStatusBarComp);

    return libraryComponent;
  }

  @Override
  protected void startToolBar(final Shell shell) {
    toolBar = new OutputToolBar(toolBarModel, this,
        actionSet, preferences, serverConfig, commandRunner, runtimeSettings, getApplication(), activeProcesses,
        executor, getActionContext(), hostInfo);
    toolBar.initialize();
    this.shell.setMenuContributor(toolBar.createContextMenu());
  }

  @Override
  protected void onShellOpened(@NotNull final Shell shell) {
    // Menus are installed only once the shell is open, using this window's handlers.
    toolBar.updateMenus(this);
  }

  @Override
  protected Control createButtonBar(@NotNull Shell shell) {
    return toolBar.createToolBar(shell);
  }

  /**
   * Runs the command with the current project settings.
   *
   * @param commandId the command to perform
   * @param commandRunner   the source of the command's progress output
   */
  @Override
  public void runCommand(CommandExecutor commandId, SinkSource commandRunner) {
    // Each command gets a command state built fresh from the current location.
    performCommand(commandId, commandRunner, createState(windowSettings.getLocation(),
        getActionContext()));
  }

  @Override
  @Nullable
  public RepositoryRoot getRoot() {
    return null;
  }

  @Override
  public void submit(@NotNull final Task task) {
    executor.execute(() -> {
      // Registers without a progress entry. The task counts toward runningCount and the indicator,
      // but it is not in activeProcesses, so the Stop action does not see it, and the monitor
      // created here is dropped.
      registerProcess(null, ProgressMonitor.create(false));

      TaskResult result = null;
      try {
        result = task.run(outputLabel, CancelToken.NONE);
      } catch (final CancellationException ex) {
        // Nothing to be done.
      } finally {
        // Unregistering happens in finally, so the count drops even if run throws. The result is
        // handled only after that.
        unregisterProcess(null);
      }
      if (result != null) {
        new TaskResultHandler(this, getActionContext()).handle(result);
      }
    });
  }

  @Override
  public SvnContext getCommandState() {
    return buildCommandState(windowSettings.getLocation(),
        getOutputModel(), windowSettings, getActionContext());
  }

  @Override
  protected void onClose() {
    // Clears the factory's instance so that its next getOutputWindow builds a new window.
    factory.reset();
    toolBar.dispose();
    // Stores the checkbox state, which OutputWindowFactory reads the same way to set up the next
    // window.
    windowSettings.getRepository().setCloseOutputOnSuccess(closeButton.getSelection());
    super.onClose();
  }

  @Override
  public Point getPreferredSize() {
    return getInitialSize();
  }

  public void setCloseOnSuccess(final boolean closeOnSuccess) {
    // Sets only the checkbox. closeOnSuccess, which the timer checks, is a separate flag.
    closeButton.setSelection(closeOnSuccess);
  }

  /**
   * The tree the commands write their rows in.
   */
  public SelectableTree getTree() {
    return shell;
  }

  private DefaultSettings getOutputModel() {
    return outputModel;
  }

  public void performCommand(final CommandExecutor commandId, final SinkSource commandRunner, final SvnContext contextSource) {
    // Calls from other threads are re-posted to the display thread through runCommand. runCommand
    // builds a fresh state, so the contextSource passed here is dropped in that case.
    if (!ApplicationContext.isSwtThread(Thread.currentThread())) {
      ApplicationContext.runLater(() -> OutputWindow.this.runCommand(commandId, commandRunner));
      return;
    }

    final CommandToken token = new CommandToken();
    executor.execute(() -> {
      final CopyCallback progress = createProgress(commandRunner);
      // These values stay as they are when the command is cancelled: the status reads
      // "Interrupted" and is reported as not ok.
      String taskStatus = "Interrupted";
      boolean taskOk = false;

      final ProgressMonitor monitor = ProgressMonitor.create(true);
      // Registered before the session opens, so from here on Stop can cancel through this monitor.
      registerProcess(progress, monitor);

      final StatusCollector2 collector = new StatusCollector2();
      final List listeners = new ArrayList();
      // Finish listeners run in notifyListeners after the command, whether it succeeded or not.
      listeners.add(new ChangeNotifyListener(context));
      final ChangedPathCollector pathCollector = new ChangedPathCollector(projectProvider, repositoryContext.getChangeNotifier(), getActionContext());
      final SvnSession session = contextSource.openSession();
      TaskResult result = null;
      try {
        final CommandContext commandContext = CommandContext.create(token, contextSource,
            collector, progress, Collections.singletonList(pathCollector), listeners);

        result = commandId.perform(session, commandContext, collector, new ProgressForwarder(this, progress), monitor);
        taskStatus = commandContext.getLabel();
        taskOk = true;
      } catch (final SubversionException e) {
        taskStatus = SvnErrorMessages.describe(e);
        StatusTask.report(e, getActionContext());
      } catch (final CacheException e) {
        // A refused operation, e.g. one that needs the repository while working offline.
        taskStatus = e.getMessage();
      } catch (final CancellationException ex) {
        // Nothing to be done.
      } finally {
        // A failed, refused or cancelled command clears checkStatus, which then blocks the
        // countdown until the next busy period starts.
        checkStatus &= taskOk;
        progress.finish(taskStatus, taskOk);

        try {
          // The nested finally disposes the session and unregisters the process even if a listener
          // throws.
          notifyListeners(listeners, collector, session, outputLabel);
        } finally {

          session.dispose();
          unregisterProcess(progress);
        }
      }
      // Reached only when no exception escaped the block above. Runs after unregistering.
      pathCollector.refreshChangedPaths();
      pathCollector.refreshMarked(collector);
      if (result != null) {
        new TaskResultHandler(this, getActionContext()).handle(result);
      }
    });

    // Runs on the display thread right after the command is scheduled, not after it ends.
    toolBarModel.refresh();
  }

  @NotNull
  public static SvnOperationContext buildCommandState(final ProjectSettings context,
                                                      @Nullable final DefaultSettings shell,
                                                      final RepositoryContext2 repositoryContext,
                                                      final ActionContext2 serverInfo) {
    final ClientSettings settings = ClientSettings.create();
    // A null location leaves the newly created client settings unchanged.
    if (context != null) {
      context.applyActionSettings(settings, new LicensedEdition(repositoryContext.getLicenseStore())
          .isAvailable());
    }
    return SvnOperationContext.create(settings, repositoryContext.createAuthProvider(null,
        serverInfo), shell, repositoryContext.getOfflineMode());
  }

  @NotNull
  public SvnContext createState(final ProjectSettings context,
                                                     final ActionContext2 serverInfo) {
    return buildCommandState(context, outputModel, windowSettings, serverInfo);
  }

  private CopyCallback createProgress(final SinkSource commandrunner) {
    return TreeLogSession.create(shellHolder, shell, commandrunner, failed -> {
      // Count down to auto-closing only if the last running command went well.
      if (!failed && activeProcesses.size() <= 1 && checkStatus) {
        countdownSeconds = 6;
        closeTimer.start();
      }
      else {
        closeTimer.stop();
      }
    });
  }

  final void onFinished() {
    // Stops the countdown and turns the checkbox into a disabled box with the plain close text.
    // Called by the timer at zero or when auto-close is off, and on a user selection.
    closeTimer.stop();
    if (!closeButton.isDisposed()) {
      closeButton.setEnabled(false);
      closeButton.setText(OutputLabels.closeText());
    }
    closeOnSuccess = false;
  }

  /**
   * Locks both this window and activeProcesses. StopCommandAction takes the same map lock when it
   * copies the map.
   */
  private synchronized void registerProcess(@Nullable final CopyCallback progress, final ProgressMonitor monitor) {
    synchronized (activeProcesses) {
      // The first process of a busy period turns the indicator on and resets checkStatus.
      if (activeProcesses.isEmpty()) {
        processingIndicator.setProcessing(true);
        checkStatus = true;
      }
      if (progress != null) {
        activeProcesses.put(progress, monitor);
      }
      runningCount++;
    }
  }

  /**
   * Unregisters a running process and resets the status once none is left.
   *
   * @param progress      the progress of the process, can be null
   */
  private synchronized void unregisterProcess(@Nullable final CopyCallback progress) {
    synchronized (activeProcesses) {
      if (progress != null) {
        // Each progress must be removed exactly once. Removing one that was never registered fails
        // the check.
        Preconditions.check(activeProcesses.remove(progress) != null);
      }
      runningCount--;
      // While other processes still run, the indicator and status bar are left as they are.
      if (runningCount > 0) {
        return;
      }
    }
    // Runs outside the map lock. It turns the indicator off, clears the progress and status text,
    // and then lets the toolbar's processing model update its state.
    processingIndicator.setProcessing(false);
    outputModel.reset();
    outputLabel.setText("");
    toolBar.getProcessingModel().updateState();
  }

  private static void notifyListeners(final List listeners,
                                      final StatusCollector2 collector,
                                      final SvnSession commandSession,
                                      final ErrorHandler statusLabel) {
    for (FinishListener listener : (List<FinishListener>) listeners) {
      // Each listener gets the collector, the still-open session, and a sink that writes to the
      // status bar.
      listener.onFinished(collector, commandSession, statusLabel::setText);
    }
  }

}
