/*
 * Read-only description of one repository entry: its name, kind, url info, optional label and
 * revision.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface RepositoryEntry {
  String getName();
  ChangeStatus getKind();
  NodeInfo getUrl();
  @Nullable
  String getLabel();
  long getRevision();
}
