/*
 * Identifies a change by its target path and history filter; two keys are equal only when both
 * parts are equal.
 */
package talvatra;

import java.util.Objects;

public final class PathKey {
  private final ResolvedTarget path;
  private final HistoryFilter revision;

  public PathKey(final ResolvedTarget f, final HistoryFilter r) {
    this.path = f;
    this.revision = r;
  }

  @Override
  public String toString() {
    return this.path + " " + this.revision;
  }

  @Override
  public boolean equals(final Object o) {
    if (!(o instanceof PathKey)) {
      return false;
    }
    else {
      final PathKey p = (PathKey)o;
      return Objects.equals(p.path, this.path) && Objects.equals(p.revision, this.revision);
    }
  }

  @Override
  public int hashCode() {
    // Hashes the path alone, which stays consistent with equals; keys that differ only in revision
    // share a hash bucket.
    return this.path.hashCode();
  }

  public ResolvedTarget getPath() {
    return this.path;
  }

  public HistoryFilter getRevision() {
    return this.revision;
  }
}
