/*
 * Queries a repository for locks and runs a lock scan over working-copy paths. perform groups the
 * target paths by the working-copy model that contains them, asks the remote-state refresher which
 * entries match, and checks each matched entry against its model before refreshing the repository
 * root. The static helpers also work on their own: getLocks resolves a node to its URL and returns
 * the lock map for everything below it, and checkLockSupport turns off the lock-scan setting,
 * reporting this once through an exception.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LockScanner implements CommandBody
{

    @NotNull
    private final RepositoryRoot repoMonitor;

    @NotNull
    private final List targets;

    @Nullable
    private final RefreshSettings settings;
    


    @SneakyThrows
    public static Map getLocks(final RepoPath2 loc, final SvnSession session, final CancelToken provider)
    {
        final SvnUrl location = UrlUtil.requireUrlOfNode(loc, session);

        return fetchLocks(session, location, loc, provider);

    }

    
    public static Map fetchLocks(final SvnSession session,
        final SvnUrl baseLocation, 
        final RepoPath2 loc, CancelToken provider) throws ClientException
    {
        final RepositoryAccess access = session.openRepository(baseLocation, provider);
        
        final SvnUrl repoLocation = access.getRootUrl();

        // The lock query needs the base location relative to the repository root; a null result
        // means the base is not below that root, and both URLs go into the thrown exception.
        final FileKey path = baseLocation.getRelativePathTo(repoLocation);
        
        if (path == null)
        {
            throw new CacheException2("baseLocation: " + baseLocation.getUrl() + ", location: " + repoLocation.getUrl());
        }

        try
        {
            return access.getLocks(path, Depth3.INFINITY);
        }
        catch (final ClientException e)
        {
            // these error codes mean the server lacks lock support
            if (e.getAprError() == 200007
                || e.getAprError() == 170003)
            {
                final SvnErrorMessage errorMessage = new SvnErrorMessage(e);
                LOGGER.debug("getLocks() original error: " + errorMessage.getMessageText());
                // Both recognized error codes are reported with the same code 200007, and the
                // server's original text reaches only the debug log.
                throw new CacheException("Server does not support locking features", 
                    200007);
            }
            else
            {
                throw e;
            }
        }
    }

    
    public LockScanner(@NotNull final RepositoryRoot model, @NotNull final List targets, @Nullable final RefreshSettings usedSettings)
    {
        this.repoMonitor = model;
        this.targets = targets;
        this.settings = usedSettings;
    }

    @Override
    @SneakyThrows
    public TaskResult perform(final SvnSession session, final ErrorHandler handler, final CancelToken provider)
    {
        // Maps each working-copy model to the set of paths it contains, so the refresher below is
        // called once per model.
        final NodeTree byModel = NodeTree.create();

        for (Iterator it = targets.iterator(); it.hasNext();)
        {
            final RepoPath2 path = (RepoPath2) it.next();
            final WorkingCopyRegistry model = (WorkingCopyRegistry) Preconditions.checkNotNull(repoMonitor.getModels());
            final WorkingCopyModel wcmodel = model.find(path);

            // A target outside every registered working copy is skipped silently.
            if (wcmodel == null)
            {
                continue;
            }

            byModel.add(wcmodel, path.getPath());
        }

        for (final Iterator it = byModel.keySet().iterator(); it.hasNext();)
        {
            final WorkingCopyModel model = (WorkingCopyModel) it.next();
            final List entries = new ArrayList();
            final Set files = byModel.get(model);

            for (final Iterator tt = files.iterator(); tt.hasNext();)
            {
                final FileKey path = (FileKey) tt.next();
                entries.add(new Entry(path, Depth3.INFINITY));
            }

            // Each path is scanned at infinite depth; externals are included only when settings
            // exist and enable them.
            final List hits = RemoteStateRefresher.groupMatches(model, entries, (settings != null && settings.getRemoteStateScanExternals()));
            for (final Iterator tt = hits.iterator(); tt.hasNext();)
            {
                final HitResult result = (HitResult) tt.next();
                for (final Iterator ii = ((List) result.second).iterator(); ii.hasNext();)
                {
                    final Entry entry = (Entry) ii.next();
                    // With null settings the result of hasChanges is not checked, so no
                    // lock-support error can be raised.
                    boolean applyLockSupported = model.hasChanges(((RepoPath2) result.first).getPath(), Collections.singleton(entry), session, provider);
                    if (settings != null)
                    {
                        checkLockSupport(applyLockSupported, settings);
                    }

                }

            }

        }

        // Reached only after every model was processed; an exception from checkLockSupport skips
        // this refresh.
        repoMonitor.refresh();

        return null;
    }

    public static void checkLockSupport(final boolean noLocks, @NotNull final RefreshSettings settings)
    {
        // The setting is switched off before throwing, so the message appears once. Example: a
        // first call with true and scanning on turns scanning off and throws; a second call with
        // true finds it off and returns quietly.
        if (noLocks)
        {
            if (settings.getRemoteStateScanLocks())
            {
                settings.setRemoteStateScanLocks(false);
                throw new CacheException("Your server does not support locks. Therefore scanning for locks will be"
                    + " disabled for the next time you perform a Remote State refresh.\n\n"
                    + "To enable this feature, you have to upgrade your server to a recent version. "
                    + "Open the Preferences dialog, Actions - Refresh - Remote State and select '"
                    + RefreshLabels.scanLocksLabel() + "' again.");
            }

        }

    }

}
