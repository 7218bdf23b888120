package talvatra;

/**
 * Immutable name and value pair used by ArgumentMap; the value may be null.
 */
class NamedValue {

	final String name;
	final Object value;

	NamedValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The name, which is how settings store a constant of a subclass.
	 */
	@Override
	public String toString() {
		return name;
	}
}
