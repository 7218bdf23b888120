package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Something that can be enabled and contribute menu entries.
 */
public abstract interface Selectable {

	public abstract boolean isEnabled();

	public abstract void populateMenu(@NotNull Menu2 menu);
	
}
