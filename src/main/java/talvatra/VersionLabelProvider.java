/*
 * Labels each JiraVersion row of the resolve page's version table by its description, not its
 * name. The input must be a JiraVersion or the cast fails.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class VersionLabelProvider extends LabelProvider<JiraVersion> {
	final JiraResolveIssuePage owner;

	VersionLabelProvider(JiraResolveIssuePage owner, String label) {
		super(label);
		this.owner = owner;
	}

	@Override
	public @Nullable String getText(@NotNull Object input) {
		return ((JiraVersion) input).getDescription();
	}

}
