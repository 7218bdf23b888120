package talvatra;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * Brings file names into the composed Unicode form, since e.g. macOS reports names decomposed
 * while patterns are typed composed.
 */
final class FileNameUtil {

    private FileNameUtil() {
    }

    @NotNull
    public static String normalize(@NotNull String fileName) {
        return Normalizer.normalize(fileName, Normalizer.Form.NFC);
    }
}
