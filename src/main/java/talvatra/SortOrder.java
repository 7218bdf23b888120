package talvatra;

import java.util.Comparator;

/**
 * The order in which a table or tree shows its rows.
 */
public interface SortOrder extends Comparator<Object> {
}
