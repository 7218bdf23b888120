/*
 * A log source whose location is set from outside through setSelectedLocation and stays null until
 * then. Layout lookups use the layout provider; when it is null, labels fall back to
 * RevisionFormatter and lookups return null. getPath builds a new NotifyAdapter on every call.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class SelectedLocationSource implements LogSourceInfo {
  private final LayoutProvider repository;
  private final LogMessageFormatterSupplier formatterSource;
  private PegRevision selectedLocation;

  /**
   * Takes both helpers from the repository context, in the same way
   * RevisionBrowser2.openLogBrowser does.
   */
  public SelectedLocationSource(RepositoryContext browseOptions) {
    this.repository = browseOptions.getRepository();
    this.formatterSource = browseOptions.getCredentials();
  }

  /**
   * A source with its own layouts and message formatters, e.g. scoped to one location.
   */
  public SelectedLocationSource(LayoutProvider repository, LogMessageFormatterSupplier formatterSource) {
    this.repository = repository;
    this.formatterSource = formatterSource;
  }

  @Override
  public PegRevision getRevision() {
    return this.selectedLocation;
  }

  @Override
  public SvnUrl getUrl() {
    // Returns null until a location is selected, or whenever there is no layout provider.
    return this.repository != null && this.selectedLocation != null
      ? this.repository.findLayout(this.selectedLocation.getUrl())
      : null;
  }

  @Override
  @Nullable
  public LogMessageFormatter getLocation() {
    return this.formatterSource.supplyLogMessageFormatter();
  }

  @Override
  public DepthFilter getPath() {
    if (this.repository == null) {
      return RevisionFormatter.INSTANCE;
    }
    else {
      return new NotifyAdapter(this.repository.getLayoutStore());
    }
  }

  @Override
  public LocationMapping findEntry(SvnUrl url) {
    if (this.repository == null) {
      return null;
    }
    else {
      TagBranchLayout layout = this.repository.getLayoutStore().findLayout(url, true);
      return layout != null ? layout.getMatcher() : null;
    }
  }

  /**
   * A null location makes RevisionBrowser2.startBrowse show its "No location selected." error.
   */
  public void setSelectedLocation(@Nullable PegRevision selectedLocation) {
    this.selectedLocation = selectedLocation;
  }
}
