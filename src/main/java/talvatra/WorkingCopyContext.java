/*
 * Supplies log information for a working copy by joining a LocationSource with the Host. The
 * revision comes from the source; the URL, layout filter, location mapping and log message
 * formatter come from the host.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class WorkingCopyContext implements LogSourceInfo {
  private final LocationSource locationSource;
  private final Host host;

  public WorkingCopyContext(final LocationSource tipResolver, final Host host) {
    locationSource = tipResolver;
    this.host = host;
  }

  @Override
  public PegRevision getRevision() throws ValidationException2 {
    return locationSource.getPegRevision();
  }

  @Override
  public SvnUrl getUrl() {
    // A null peg revision and a ValidationException2 both yield null instead of an exception.
    try {
      final PegRevision revision = getRevision();
      return revision != null ? host.resolveUrl(revision.getUrl()) : null;
    } catch (ValidationException2 e) {
      return null;
    }
  }

  @Override
  public DepthFilter getPath() {
    return new NotifyAdapter(host.getLayoutStore());
  }

  @Override
  public LocationMapping findEntry(final SvnUrl url) {
    // Null when the host's layout store finds no layout for the URL.
    final TagBranchLayout layout = host.getLayoutStore().findLayout(url, true);
    return layout != null ? layout.getMatcher() : null;
  }

  @Nullable
  @Override
  public LogMessageFormatter getLocation() {
    return host.supplyLogMessageFormatter();
  }
}
