/*
 * Supplies commit history from the repository log at one location. Its factory checks the license
 * on each call, returning a real source when advanced features are available and an
 * EmptyHistorySource otherwise. The constructor sets up a log collector for the location, with
 * layout lookups pinned to that location and a bugtraq formatter when properties exist, and
 * subscribers receive the browsed logs.
 */
package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class LocalHistorySource implements HistorySource {
	private static final String displayName;

	static {
		displayName = CommitMessages.getFromLogLabel();
	}

	private final RevisionBrowser2 resultLoader;

	@NotNull
	public static HistorySourceFactory create(LicenseData license) {
		HistorySourceFactory sourceFactory = (basePath, location, ageValue, bugtraqFinder, context) -> {
			// Without advanced features the panel still gets a non-null source, but one that
			// reports itself unavailable.
			return license.hasAdvancedFeatures() ? new LocalHistorySource(location, ageValue, bugtraqFinder, context) : new EmptyHistorySource(displayName);
		};
		return sourceFactory;
	}

	private LocalHistorySource(@NotNull SvnUrl location, RepositoryContext ageValue, BugtraqPropertiesFinder bugtraqFinder, ActionContext2 context) {
		// The repository context's layouts are scoped to this location so layout lookups resolve to it.
		LayoutProvider scopedAgeValue = new SourceContext(this, ageValue, location);

		LogMessageFormatterSupplier credentialsAgeValue = () -> {
			// Yields null, meaning no formatter, when there is no finder or it finds no
			// properties.
			return bugtraqFinder != null && BugtraqPropertiesFinder.getProperties(bugtraqFinder) != null ? new BugtraqFormatter(bugtraqFinder) : null;
		};

		SelectedLocationSource locationSource = new SelectedLocationSource(scopedAgeValue, credentialsAgeValue);
		locationSource.setSelectedLocation(PegRevision.ofNullable(location, null));

		resultLoader = RevisionBrowser2.createStreamCollector(locationSource, ageValue, context, null);
		resultLoader.markFinished();
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public void subscribe(Consumer consumer) {
		resultLoader.browseLogs(consumer);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void refresh() {
	}
}
