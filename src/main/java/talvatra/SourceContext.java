/*
 * Layout provider that uses the repository context's layout store but answers every layout lookup
 * with its fixed location, whatever location is asked for.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SourceContext implements LayoutProvider {
	final RepositoryContext ageValue;
	final SvnUrl location;
	final LocalHistorySource owner;

	SourceContext(LocalHistorySource owner, RepositoryContext ageValue, SvnUrl location) {
		this.owner = owner;
		this.ageValue = ageValue;
		this.location = location;
	}

	@Override
	public
	@NotNull
	NodeIndex getLayoutStore() {
		NodeIndex layoutStore = ageValue.getRepository().getLayoutStore();
		return layoutStore;
	}

	@Override
	public SvnUrl findLayout(SvnUrl location) {
		return this.location;
	}
}
