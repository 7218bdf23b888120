/*
 * Contract for splitting transaction items into a non-null list of groups, given an optional
 * comparator and a date format for labels.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TransactionGrouper {
	@NotNull
	List group(@NotNull List entries, @Nullable Comparator comparator,
			           @NotNull DateFormat dateFormat);
}
