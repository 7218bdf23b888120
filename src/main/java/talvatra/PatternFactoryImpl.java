package talvatra;

import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Pattern factory that splits the filter text into words and accepts a name that every word's
 * pattern accepts; an empty text accepts everything.
 */
final class PatternFactoryImpl implements PatternFactory {

    @NotNull
    private final Function<String, ? extends Predicate<String>> wordPattern;

    PatternFactoryImpl(@NotNull final Function<String, ? extends Predicate<String>> wordPattern) {
        this.wordPattern = wordPattern;
    }

    @Override
    @NotNull
    public Predicate<String> createPattern(@NotNull final String text) {
        Predicate<String> result = name -> true;
        for (final String word : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                result = result.and(wordPattern.apply(word));
            }
        }
        return result;
    }
}
