/*
 * A process-wide, single-slot cache holding the revision list last stored for one peg revision,
 * together with a completeness flag. The flag belongs to whatever was stored last, not to a
 * particular location. All access synchronizes on the one instance.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionCache {
  private static final RevisionCache INSTANCE = new RevisionCache();
  private PegRevision location;
  private List revisions;
  private boolean complete;

  public static RevisionCache getInstance() {
    return INSTANCE;
  }

  private RevisionCache() {
  }

  @Nullable
  public synchronized List getRevisions(PegRevision selection) {
    if (selection != null && this.location != null) {
      // A hit needs an equal location. A different or null selection, or an empty cache, returns
      // null.
      return Objects.equals(selection, this.location) ? this.revisions : null;
    }
    else {
      return null;
    }
  }

  public synchronized boolean isComplete() {
    return this.complete;
  }

  public synchronized void store(@NotNull PegRevision location, @NotNull List revisions, @Nullable boolean complete) {
    this.location = location;
    this.revisions = revisions;
    this.complete = complete;
  }
}
