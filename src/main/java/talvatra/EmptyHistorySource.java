/*
 * Acts as both factory and source: as a factory it always returns null, so the panel skips it, and
 * as a source it reports itself unavailable, ignores subscribe and refresh, and shows a prefixed
 * display name.
 */
package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EmptyHistorySource implements HistorySourceFactory, HistorySource {
	private final String displayName;

	public EmptyHistorySource(String displayName) {
		this.displayName = WidgetFactory.addProPrefix(displayName);
	}

	@Override
	public
	@Nullable
	HistorySource createSource(@NotNull RepoPath2 basePath, @NotNull SvnUrl location, RepositoryContext ageValue, BugtraqPropertiesFinder bugtraqFinder, ActionContext2 context) {
		return null;
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public void subscribe(Consumer consumer) {
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void refresh() {
	}
}
