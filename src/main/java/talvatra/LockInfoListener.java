/*
 * Callback that receives the lock state, the repository lock and the svn:needs-lock flag gathered
 * for one path.
 */
package talvatra;

public interface LockInfoListener {

    public void accept(RepoPath2 target, LockStatus lockState, ReposLock lock, boolean needsLock);

}
