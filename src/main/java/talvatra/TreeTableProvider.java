package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a tree table how typed filter text matches the names of its items.
 */
public interface TreeTableProvider {
    /**
     * The pattern type for file names when forFile is set, otherwise the default one.
     */
    PatternType getPatternTypeProvider(boolean forFile);

    @NotNull
    PatternType getDefaultPatternType();
}
