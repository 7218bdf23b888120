/*
 * Listener given to the session for one depth group in UpdateOperation.perform. It forwards every
 * notification and progress event to the shared dispatcher. For each external-update notification
 * it also adds that directory's repository path to revisedPaths, so perform fixes that directory's
 * revision too.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.Set;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.SubversionException;

class UpdateNotifier extends NoOpNotifyListener {
    final NotifyListener delegate;
    final Set            revisedPaths;
    final UpdateOperation      owner;

    UpdateNotifier(UpdateOperation updateOperation, NotifyListener notifyDispatcher, Set revisedPaths) {
        this.owner = updateOperation;
        this.delegate = notifyDispatcher;
        this.revisedPaths = revisedPaths;
    }

    @Override
    @SneakyThrows
    public void onNotify(final ClientNotifyInformation info) {
        this.delegate.onNotify(info);
        if (info.getAction() == ClientNotifyInformation.Action.update_external) {
            try {
                // A path that tryLocate cannot place yields null and adds nothing. @SneakyThrows
                // lets onNotify throw without declaring the exception.
                ReposLocation located = this.owner.repositoryFactory.tryLocate(com.miratra.util.io.PathNames.toPath(info.getPath()), NodeInfo.DIR);
                if (located != null) {
                    this.revisedPaths.add(located.getRepoPath());
                }
            } catch (CacheException e) {
                // Wrapped like every error that leaves onNotify.
                throw new SvnWrapperException(e);
            }
        }
    }

    @Override
    public void onEvent(final ProgressEvent2 event) {
        this.delegate.onEvent(event);
    }
}
