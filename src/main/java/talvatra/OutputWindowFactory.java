package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

/**
 * Creates the output window and keeps it until it is closed.
 *
 * @see talvatra.OutputWindow
 */
final class OutputWindowFactory {

  /**
   * Read once when the class loads; later changes to the property take effect only after a
   * restart.
   */
  private static final boolean iconifyByDefault = new IconifyOutputProperty()
      .getValue();

  private final LogEnvironment context;
  private final Executor executor;
  private final LayoutProvider clientSource;
  private final LogMessageFormatterSupplier preferences;
  private final RepositoryContext2 settings;
  private final FrameFactory runtimeSettings;
  private final ShellNotifier serverInfo;

  /**
   * The single open window; reset() clears it when the window closes.
   */
  private OutputWindow instance;

  /**
   * Creates a new OutputWindowFactory instance.
   *
   * @param context    the repository context
   * @param runtimeSettings    the frame factory
   * @param projectProvider the project provider
   */
  public OutputWindowFactory(final LogEnvironment context,
                              final Executor executor,
                              final LayoutProvider clientSource,
                              final LogMessageFormatterSupplier servicePreferences,
                              final RepositoryContext2 settings,
                              final FrameFactory runtimeSettings,
                              @Nullable final ShellNotifier projectProvider) {
    this.context = context;
    this.executor = executor;
    this.clientSource = clientSource;
    this.preferences = servicePreferences;
    this.settings = settings;
    this.runtimeSettings = runtimeSettings;
    serverInfo = projectProvider;
  }

  /**
   * Returns the OutputWindow.
   *
   * @return the OutputWindow
   */
  public OutputWindow getOutputWindow() {
    // Must be called on the display thread; the instance field has no other guard.
    ApplicationContext.assertUiThread();

    if (instance == null) {
      final boolean closeOnSuccess = settings.getRepository()
          .isCloseOutputOnSuccess();

      final Selection3 hostInfo = settings.getStateStore().getActiveSelection();

      instance = new OutputWindow(context, executor, clientSource, preferences, runtimeSettings, settings,
          this, settings.getSubversionClient(), hostInfo, settings.getWorkingCopy(), serverInfo);
      instance.create();
      AntialiasUtil.enable(instance.getShell());
      instance.setTitle(LicenseCheck.getWindowTitle(new LicensedEdition(settings.getLicenseStore())));
      // Must come after create(), because the checkbox only exists once the contents are built.
      instance.setCloseOnSuccess(closeOnSuccess);

      // Starts minimized only when auto-close is on and the property asks for it.
      if (closeOnSuccess && iconifyByDefault) {
        instance.setMinimized(true);
      }

      instance.open();
    }

    return instance;
  }

  /**
   * The open OutputWindow, or null while none is open.
   */
  @Nullable
  public OutputWindow getOpenWindow() {
    return instance;
  }

  /**
   * Resets the OutputWindow, ensuring that a new one is created next time.
   */
  public void reset() {
    ApplicationContext.assertUiThread();
    instance = null;
  }

}
