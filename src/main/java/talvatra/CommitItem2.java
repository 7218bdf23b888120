/*
 * Commit item contract: a repository location and a possibly null file key.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface CommitItem2 {
  ReposLocation getStatus();

  
  @Nullable
  FileKey getInfo();
}
