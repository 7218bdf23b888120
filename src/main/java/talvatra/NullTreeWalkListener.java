/*
 * TreeWalkListener that ignores every event, except that onRepository rejects a null path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class NullTreeWalkListener implements TreeWalkListener {
  @Override
  public void onLockInfo(DirStatus lockInfo) {
  }

  @Override
  public void onStatus(FileStatus status) {
  }

  @Override
  public void onUrl(FileKey svnPath) {
  }

  @Override
  public void onRepository(@NotNull FileKey repos_url) {
    // Enforces the @NotNull contract at runtime by throwing IllegalArgumentException, since the
    // annotation alone does not stop a null.
    if (repos_url == null) {
      throwNullError(0);
    }
  }

  private static void throwNullError(int i) {
    String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
    throw new IllegalArgumentException(message);
  }
}
