/*
 * Immutable key for a result category, carrying a display name, a sort order and two display flags
 * that callers read back through the getters.
 */
package talvatra;

public final class CategoryKey {
	private final String name;
	private final int order;
	private final boolean expandedByDefault;
	private final boolean collapsible;

	public CategoryKey(String name, int order, boolean expandedByDefault, boolean collapsible) {
		this.name = name;
		this.order = order;
		this.expandedByDefault = expandedByDefault;
		this.collapsible = collapsible;
	}

	/**
	 * Hashes on the name alone; equals compares name, order and expandedByDefault but ignores
	 * collapsible, so keys differing only in collapsible count as equal and share a hash.
	 */
	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		CategoryKey other = (CategoryKey) object;
		return this.name.equals(other.name) && this.order == other.order && this.expandedByDefault == other.expandedByDefault;
	}

	public String getName() {
		return this.name;
	}

	public int getOrder() {
		return this.order;
	}

	public boolean isExpandedByDefault() {
		return this.expandedByDefault;
	}

	public boolean isCollapsible() {
		return this.collapsible;
	}
}
