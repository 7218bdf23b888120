package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Indicates that a node can span across all columns.
 */
public interface Spannable
{
	/**
	 * Returns whether the node can span across all columns.
	 *
	 * @param node							node that is to be tested
	 * @return								true if node can span across all columns, else false
	 */
	boolean spansAllColumns(@NotNull Object node);
}
