package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something that can be enabled and contribute menu entries.
 */
public abstract interface Selectable extends Selectable2 {

	public default boolean isEnabled() { return true; }

	public default void populateMenu(@NotNull Menu2 menu) { }

	/** The node's name in the tree, or null when it has none. */
	@Nullable String getKey();

	/** A project tree node is shown with its name. */
	@Override
	public default @Nullable String getLabel() { return getKey(); }

	/** The child nodes, in display order. */
	List getChildren();

	/** The file nodes shown below the node besides its child nodes. */
	List getExtraChildren();

	@Nullable FileKey getFileKey();

	@Nullable RepoPath2 getRepoPath();
	
}
