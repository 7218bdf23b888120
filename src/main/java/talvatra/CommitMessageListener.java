/*
 * A callback for a changed commit message of one revision.
 */
package talvatra;

public interface CommitMessageListener {
    void commitMessageChanged(long revision, ErrorHandler errorHandler, CancelToken cancelToken);
}
