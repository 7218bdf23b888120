/*
 * An Option that always reports itself visible with an empty label, keeping its owning panel.
 */
package talvatra;

class AlwaysVisibleOption implements Option {

	final ComparePanel owner;

	AlwaysVisibleOption(ComparePanel owner) {
		this.owner = owner;
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
