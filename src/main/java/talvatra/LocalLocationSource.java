/*
 * A log source backed by a revision selector. The location comes from the selector, and layout
 * lookups go through an optional layout provider. Without a provider, getUrl and findEntry return
 * null. Labels and the message formatter come from the objects given to the constructor.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class LocalLocationSource implements LogSourceInfo {
  final AbstractRevisionSelector selector;
  final LayoutProvider layoutProvider;
  final DepthFilter repository;
  final LogMessageFormatterSupplier formatterSource;

  LocalLocationSource(AbstractRevisionSelector selector, LayoutProvider layoutProvider, DepthFilter repository, LogMessageFormatterSupplier formatterSource) {
    this.selector = selector;
    this.layoutProvider = layoutProvider;
    this.repository = repository;
    this.formatterSource = formatterSource;
  }

  @Override
  @Nullable
  public PegRevision getRevision() {
    // A ValidationException2 thrown from here is shown as an error dialog by
    // RevisionBrowser2.startBrowse, which then aborts the browse.
    return this.selector.findTarget(false);
  }

  @Override
  @Nullable
  public SvnUrl getUrl() {
    PegRevision selection = this.getRevision();
    return this.layoutProvider != null && selection != null
      ? this.layoutProvider.findLayout(selection.getUrl())
      : null;
  }

  @Override
  public DepthFilter getPath() {
    return this.repository;
  }

  @Override
  @Nullable
  public LogMessageFormatter getLocation() {
    return this.formatterSource.supplyLogMessageFormatter();
  }

  @Override
  @Nullable
  public LocationMapping findEntry(SvnUrl url) {
    // A null layout store result and a missing provider both lead to a null mapping.
    TagBranchLayout layout = this.layoutProvider != null
      ? this.layoutProvider.getLayoutStore().findLayout(url, true)
      : null;
    return layout != null ? layout.getMatcher() : null;
  }
}
