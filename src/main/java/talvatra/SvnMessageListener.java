package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.ChangePath;
import org.jetbrains.annotations.NotNull;

/**
 * Receives the messages of a Subversion log call, each as a {@link LogMessage}.
 */
public abstract class SvnMessageListener implements LogMessageCallback {

    /**
     * The end markers of merged-revision groups (revision -1) carry nothing but the end of the group.
     */
    @Override
    public final void singleMessage(final Set<ChangePath> changedPaths, final long revision, final Map<String, byte[]> revprops, final boolean hasChildren) {
        if (revision < 0) {
            onChildrenEnd();
            return;
        }
        onMessage(new LogMessage(changedPaths, revision, revprops, hasChildren));
    }

    public abstract void onMessage(@NotNull LogMessage logMessage);

    /**
     * The merged revisions of the last message with children are complete; listeners that nest
     * them override this.
     */
    public void onChildrenEnd() {
    }
}
