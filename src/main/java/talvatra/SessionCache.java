/*
 * Caches one LogSession. It replaces the session when no layout is cached, when equalLayouts
 * reports a different layout, or when forceNew is set, and stores a copy of the layout as the new
 * key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SessionCache {
	private LogSession session;
	private TagBranchLayout sessionKey;

	public synchronized LogSession getSession(@NotNull TagBranchLayout subdirs, String targetId, boolean forceNew) {
		if (sessionKey == null || !TagBranchLayout.equalLayouts(subdirs, sessionKey) || forceNew) {
			session = new LogSession(subdirs.getMatcher().getLocalRoot(), targetId);
			sessionKey = TagBranchLayout.copy(subdirs);
		}

		return session;
	}
}
