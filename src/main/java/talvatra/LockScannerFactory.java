/*
 * Builds the scanner that applies repository locks to one working-copy root during a remote-state
 * scan. Only the root entry it was made for gets a LockedStatusVisitor, fed with locks fetched
 * once under the model's URL. Every other entry, including those below the root, gets an
 * EmptyStateScanner. A SubversionException from the fetch is rethrown as VcsException, after
 * authentication failures and lock-related 200007 errors are handled first.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

final class LockScannerFactory implements ScannerFactory {
	private static final Logger2 LOG;
	private final FileKey root;
	private final SvnSession context;
	private final LockErrorSink lockErrorSink;
	private final CancelToken callbacks;

	public LockScannerFactory(final FileKey root, final SvnSession context, final LockErrorSink lockErrorSink, final CancelToken callbacks) {
		this.root = root;
		this.context = context;
		this.lockErrorSink = lockErrorSink;
		this.callbacks = callbacks;
	}

	@Override
	@NotNull
	public StateScanner createScanner(final FileKey entry, final WorkingCopyModel info, final List list, final LocalState monitor, final boolean cancellable) throws VcsException {
		// Only a cancellable request lets the caller's token stop the lock fetch.
		final CancelToken cancelToken = cancellable ? this.callbacks : CancelToken.NONE;
		if (!entry.equals(this.root)) {
			// Entries below the root are logged before being skipped; unrelated entries are
			// skipped without a log line.
			if (this.root.isStrictAncestorOf(entry)) {
				LockScannerFactory.LOG.warn("Lock scanning won't descend into externals of " + this.root + ", as requested by " + entry);
			}
			return new EmptyStateScanner();
		}
		final DirectoryNode model = info.getModel(entry);
		// With no model, or further down no URL, there is nothing to fetch, so an
		// EmptyStateScanner is returned instead of an error.
		if (model == null) {
			return new EmptyStateScanner();
		}
		final SvnUrl url = model.getUrl();
		if (url == null) {
			return new EmptyStateScanner();
		}
		final Map locks;
		try {
			final long currentTimeMillis = System.currentTimeMillis();
			try {
				monitor.setText("Scanning locks for " + PathUtil.getDisplayPath(entry));
				locks = LockScanner.fetchLocks(this.context, url, RepoPath2.append(model.getRepoPath(), FileKey.ROOT), cancelToken);
			} finally {
				// Logged in finally, so the elapsed time is reported even when the fetch throws.
				LockScannerFactory.LOG.debug("Scanning locks for " + this.root + " took " + (System.currentTimeMillis() - currentTimeMillis) + " ms.");
			}
		} catch (SubversionException ex) {
			if (CacheException.isAuthFailure(ex)) throw new AuthenticationRequiredException(ex);
			// When an error with code 200007 has a message mentioning 'lock', the sink is told
			// locks are unsupported; the error is still thrown as VcsException afterwards.
			if (CacheException.errorCode(ex) == 200007) {
				final String message = ex.getMessage();
				if (message != null && message.contains("lock")) {
					this.lockErrorSink.markLockUnsupported(true);
				}
			}
			throw new VcsException(ex);
		}
		return new LockedStatusVisitor(locks);
	}

	@Override
	public void skipPath(final Path path, final FileKey path2, final NodeContext nodeContext) {
	}

	static {
		LOG = LoggerFactory.getLogger("talvatra.remote-state.locks");
	}
}
