package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Abstraction of a simple storage for boolean values.
 */
public interface BooleanStore {
	/**
	 * Retrieves the value of the property identified by the key.
	 */
	boolean getBoolean(@NotNull String key, boolean def);

	/**
	 * Sets the boolean value of the property identified by the key.
	 */
	void setBoolean(@NotNull String key, boolean value);
}
