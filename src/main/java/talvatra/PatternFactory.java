package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Turns a filter text typed by the user into a predicate on names. */
interface PatternFactory {

    @NotNull
    Predicate<String> createPattern(@NotNull String text);
}
