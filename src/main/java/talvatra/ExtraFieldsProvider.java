package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies further name/value fields for the header of a bug report.
 */
@FunctionalInterface
public interface ExtraFieldsProvider {

    /**
     * Adds no fields.
     */
    ExtraFieldsProvider DEFAULT = Collections::emptyList;

    /**
     * The fields, each a pair of name (first) and value (second).
     */
    @NotNull
    List<HitResult<String, String>> getAdditionalFields();
}
