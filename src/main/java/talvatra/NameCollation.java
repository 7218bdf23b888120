package talvatra;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * Collation of file names: ordering that ignores case first and breaks ties by case, and the
 * Unicode normal form names are stored in.
 */
final class NameCollation {
    private NameCollation() {
    }

    /**
     * Orders names case-insensitively; names equal but for case are ordered by their exact text,
     * so only equal names compare as 0.
     */
    public static int compare(@NotNull final String s1, @NotNull final String s2) {
        final int result = s1.compareToIgnoreCase(s2);
        return result != 0 ? result : s1.compareTo(s2);
    }

    /**
     * Returns the name in Unicode composed form (NFC), so composed and decomposed spellings of one
     * name become equal.
     */
    @NotNull
    public static String normalize(@NotNull final String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFC);
    }
}
