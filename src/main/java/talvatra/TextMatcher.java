package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Turns what the user searches for into a test for texts.
 */
public interface TextMatcher {
    @NotNull
    Predicate<String> createPattern(@NotNull String criteria);
}
