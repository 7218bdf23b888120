package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model whose elements can be searched by text.
 */
public interface SearchableModel {
    /**
     * The elements whose text contains the criteria; all elements for null criteria.
     */
    @NotNull
    List searchObjects(@Nullable String criteria, boolean matchCase);
}
