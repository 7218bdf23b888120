package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where a revision range starts when it is not given as a date or revision: at HEAD (all
 * revisions), a number of days back, or a number of revisions back.
 */
public enum RangeType {
    HEAD,
    RELATIVE_TIME,
    RELATIVE_REVISION;

    /**
     * All types, for reading a stored type back.
     */
    public static final List<RangeType> VALUES = Collections.unmodifiableList(Arrays.asList(values()));
}
