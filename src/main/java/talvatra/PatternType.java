package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * How filter text matches names: the chosen kind of pattern, and whether it is applied to file
 * names.
 */
public final class PatternType {
    private final SearchPatternType searchType;
    private final boolean forFile;

    public PatternType(@NotNull final SearchPatternType searchType, final boolean forFile) {
        this.searchType = searchType;
        this.forFile = forFile;
    }

    @NotNull
    public SearchPatternType getSearchType() {
        return searchType;
    }

    public boolean isForFile() {
        return forFile;
    }
}
