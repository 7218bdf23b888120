/*
 * Opens repositories through one SVN session that is created on the first openRepository call and
 * reused until dispose releases it. The single-argument overload passes a null cancel token.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LazyEntryInfoProvider implements RepositoryFactory {
	private final SvnEnvironmentFactory envFactory;
	private SvnSession session;

	public LazyEntryInfoProvider(SvnEnvironmentFactory envFactory) {
		this.envFactory = envFactory;
	}

	@Override
	public RepositoryAccess openRepository(@NotNull SvnUrl url) {
		return this.openRepository(url, (CancelToken) null);
	}

	@Override
	public RepositoryAccess openRepository(@NotNull SvnUrl url, @Nullable CancelToken token) {
		if (this.session == null) {
			this.session = this.envFactory.createSvnEnvironment().openSession();
		}

		return this.session.openRepository(url, token);
	}

	/**
	 * After dispose, the next openRepository creates a fresh session; a second dispose does
	 * nothing.
	 */
	public void dispose() {
		if (this.session != null) {
			this.session.dispose();
			this.session = null;
		}

	}
}
