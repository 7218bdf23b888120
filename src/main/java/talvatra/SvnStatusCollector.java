/*
 * Static helpers that run working-copy status walks and derive node kinds and lock states from the
 * results.
 */
package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.types.Lock;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvnStatusCollector {
  /**
   * Returns null when WorkingCopy reports no status for the path.
   */
  @Nullable
public static SvnNodeKind statusKindOf(RepoPath2 target, SvnSession session) {
    FileStatus status = WorkingCopy.getFileStatus(target.toFilePath(), session);
    return status != null ? SvnNodeKind.kindOf(status) : null;
  }

/**
 * Collects the DirStatus values delivered to onLockInfo. onStatus results are dropped because the
 * second map is null.
 */
public static Map statusMapOf(RepoPath2 target, Depth3 depth, boolean remote, SvnSession session, final CancelToken cancelToken) {
    Map result = new HashMap<>();
    collectStatus(target, depth, remote, session, cancelToken, result, null);
    return result;
  }

 /**
  * The walk starts at the working copy top but covers only target's path at the given depth, and
  * result keys are built from top. SneakyThrows lets checked exceptions from the walk escape
  * without being declared.
  */
 @SneakyThrows
 public static void collectStatus(@NotNull RepoPath2 target, @NotNull Depth3 depth, boolean remote, @NotNull SvnSession session, @NotNull final CancelToken cancelToken, @Nullable Map statusMap, @Nullable Map changelistMap) {
    FileKey path = target.getPath();
    RepoPath2 top = RepoPath2.findTop(target);
    Path root = top.toFilePath();

   StatusOptionsHolder options = new StatusOptionsHolder(StatusOptions.DEFAULT);
    CancelCheck check = cancelToken::isCancelled;
    WorkingCopy
        .create(root, root, options, session)
        .run(RangeSet.of(path, depth), remote, new StatusCollector3(statusMap, top, changelistMap), check);
  }

 /**
  * Passes lock != null as hasRemoteLock, so a null lock always takes the first branch of
  * lockStatus.
  */
 public static LockStatus lockStatusOf(DirStatus status, Lock lock) {
    return lockStatus(status.getLockToken(), lock, lock != null);
  }

 /**
  * Example with remote information present: a remote token T and a local token T give LOCAL_TOKEN,
  * a local token U gives TOKEN_MISMATCH, and no local token gives lockedBy(owner). Without remote
  * information, only the presence of a local token matters. A remote lock with no token turns a
  * local token into STALE_TOKEN.
  */
 public static LockStatus lockStatus(final String localToken, final Lock remoteLock, boolean hasRemoteLock) {
    if (!hasRemoteLock) {
      return localToken != null ? LockStatus.LOCAL_TOKEN : LockStatus.UNLOCKED;
    }
    if (remoteLock == null || remoteLock.getToken() == null) {
      return localToken != null ? LockStatus.STALE_TOKEN : LockStatus.UNLOCKED;
    }
    if (localToken == null) {
      return LockStatus.lockedBy(remoteLock.getOwner());
    }
    if (remoteLock.getToken().equals(localToken)) {
      return LockStatus.LOCAL_TOKEN;
    }
    return LockStatus.TOKEN_MISMATCH;
  }
}
