/*
 * Opens a revision chooser dialog for a log location and routes the user's pick back to callbacks.
 * The factories fix useLongResults: when it is true, only browsePaths is allowed; when it is
 * false, only browseLogs and addRevisionListener are. Each browse reads the location from the
 * LogSourceInfo and builds a dialog seeded with the last picked revision, the registered view
 * actions, the finished flag and the shared RevisionCache. The dialog is opened with a
 * BrowseCallback that writes the pick back into selectedRevision and clears browser.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionBrowser2 implements RevisionSelectionModel, Owner {
  public static RevisionBrowser2 createCollector(LogSourceInfo locationSource, RepositoryContext browseOptions, ActionContext2 parentShell, @Nullable RevisionSelectionListener2 listener) {
    return new RevisionBrowser2(locationSource, browseOptions, parentShell, listener, true);
  }

  public static RevisionBrowser2 createStreamCollector(LogSourceInfo locationSource, RepositoryContext browseOptions, ActionContext2 parentShell, @Nullable RevisionSelectionListener2 listener) {
    return new RevisionBrowser2(locationSource, browseOptions, parentShell, listener, false);
  }

  /**
   * Wraps the selector in a LocalLocationSource, opens the chooser view, then binds the chooser to
   * the selector's path input through RevisionBinder.
   */
  public static RevisionChooser openLogBrowser(String title, AbstractRevisionSelector logFile, RepositoryContext browseOptions, ActionContext2 parentShell, @NotNull Composite parent, @Nullable String pathEntry) {
    LogSourceInfo locationSource = createLocationSource(logFile, browseOptions.getRepository(), browseOptions.getCredentials());
    RevisionChooser browser = openBrowserView(title, browseOptions, parentShell, locationSource, parent, pathEntry);
    RevisionBinder.bind(new CacheAdapter(browser), new RevisionModelAdapter(logFile, logFile.getPathInput()), true);
    return browser;
  }

  public static RevisionChooser openBrowserView(String title, RepositoryContext browseOptions, ActionContext2 parentShell, LogSourceInfo locationSource, @NotNull Composite parent, @Nullable String pathEntry) {
    RevisionBrowser2 source = new RevisionBrowser2(locationSource, browseOptions, parentShell, null, false);
    return RevisionChooser.create(title, source, parent, pathEntry);
  }

  private static LogSourceInfo createLocationSource(AbstractRevisionSelector logFile, LayoutProvider layoutProvider, LogMessageFormatterSupplier formatterSource) {
    // Without a layout provider, labels come from the shared RevisionFormatter; otherwise they
    // come from a NotifyAdapter over the provider's layout store.
    DepthFilter formatter = layoutProvider != null
      ? new NotifyAdapter(layoutProvider.getLayoutStore())
      : RevisionFormatter.INSTANCE;
    return new LocalLocationSource(logFile, layoutProvider, formatter, formatterSource);
  }

  private final List viewActions = new ArrayList();
  private final LogSourceInfo locationSource;
  private final RepositoryContext browseOptions;
  private final ActionContext2 parentShell;
  private final RevisionSelectionListener2 listener;
  private final boolean useLongResults;
  /**
   * The open dialog. It is set by startBrowse and cleared by BrowseCallback.handleOption, so null
   * means no dialog is open.
   */
  RevisionChooserDialog browser;
  /**
   * The last confirmed peg revision, which can also be changed through setRange. It seeds the next
   * dialog.
   */
  Revision3 selectedRevision;
  /**
   * Once set by markFinished, this flag is passed as true to every later dialog and is never
   * reset.
   */
  private boolean finished;

  private RevisionBrowser2(LogSourceInfo locationSource, RepositoryContext browseOptions, ActionContext2 parentShell, @Nullable RevisionSelectionListener2 listener, boolean useLongResults) {
    this.locationSource = locationSource;
    this.browseOptions = browseOptions;
    this.parentShell = parentShell;
    this.listener = listener;
    this.useLongResults = useLongResults;
  }

  @Override
  public void addRevisionListener(LongConsumer listener) {
    Preconditions.checkArgument(!this.useLongResults);
    // The dialog's selected revision number is delivered through the revision callback.
    this.startBrowse(null, null, listener);
  }

  @Override
  public Revision3 getRange() {
    return this.selectedRevision;
  }

  @Override
  public void setRange(Revision3 selectedRevision) {
    this.selectedRevision = selectedRevision;
  }

  /**
   * This is also true before the first browse, because browser is still null then.
   */
  @Override
  public boolean isDisposed() {
    return this.browser == null || this.browser.isDisposed();
  }

  public void browsePaths(Consumer listener) {
    // The dialog's getRevisionRange text is delivered through the text callback.
    Preconditions.checkArgument(this.useLongResults);
    this.startBrowse(null, listener, null);
  }

  public void browseLogs(Consumer listener) {
    // The dialog's selected path is delivered through the path callback.
    Preconditions.checkArgument(!this.useLongResults);
    this.startBrowse(listener, null, null);
  }

  /**
   * Refreshes the open dialog's table, and does nothing when no dialog is open.
   */
  public void close() {
    if (this.browser != null) {
      this.browser.refreshTable();
    }
  }

  /**
   * Actions registered here are handed to every dialog that startBrowse creates afterwards.
   */
  public void addViewAction(AbstractProgressTask action) {
    this.viewActions.add(action);
  }

  public void markFinished() {
    this.finished = true;
  }

  /**
   * The log session of the chooser dialog, from this browser's repository context: its Subversion
   * environments prompt for credentials over the parent shell, and its rows are sorted from the
   * highest revision down, as its entry buffer shows them.
   */
  private LogSessionParams createSessionParams() {
    return new LogSessionParams() {
      @Override
      @NotNull
      public SvnEnvironmentFactory getRepositoryUrl() {
        return browseOptions.createEnvironmentFactory(parentShell);
      }

      @Override
      @NotNull
      public Executor getExecutor() {
        return browseOptions.getExecutor();
      }

      @Override
      @NotNull
      public LogCacheStore2 getSettings() {
        return browseOptions.getLogCache();
      }

      @Override
      @NotNull
      public SortOrder getEnvironment() {
        return new RevisionComparator(true)::compare;
      }

      @Override
      @NotNull
      public AuthProvider getListener() {
        return browseOptions.getLogService();
      }
    };
  }

  /**
   * Callers pass exactly one non-null callback, and BrowseCallback invokes only the first one it
   * finds set.
   */
  private void startBrowse(@Nullable Consumer pathCallback, @Nullable Consumer logCallback, @Nullable LongConsumer revisionCallback) {
    PegRevision selection;
    try {
      selection = this.locationSource.getRevision();
    }
    catch (ValidationException2 ex) {
      Dialogs.showError(null, "Browse Log", ex.getMessage(), null, false, this.parentShell);
      return;
    }

    // Without a location, only an error is shown, and browser keeps its previous value.
    if (selection == null) {
      Dialogs.showError(null, "Browse Log", "No location selected.", null, false, this.parentShell);
    }
    else {
      // The dialog starts at the selection's URL but with the last confirmed revision instead of
      // the selection's own revision.
      PegRevision pegRevision = PegRevision.of(selection.getUrl(), Revision3.valueOrDefault(this.selectedRevision, null));
      LocationMapping locationMapping = this.locationSource.findEntry(pegRevision.getUrl());
      // This replaces any earlier dialog reference. Each dialog gets fresh session parameters.
      this.browser = new RevisionChooserDialog(
        pegRevision,
        this.locationSource.getUrl(),
        locationMapping,
        this.locationSource.getPath(),
        this.locationSource.getLocation(),
        this.viewActions,
        this.finished,
        RevisionCache.getInstance(),
        createSessionParams(),
        this.listener,
        this.useLongResults,
        this.browseOptions.getPreferences(),
        this.parentShell
      );
      this.browser.open(new BrowseCallback(this, pathCallback, logCallback, revisionCallback));
    }
  }
}
