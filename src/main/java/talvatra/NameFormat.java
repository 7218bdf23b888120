package talvatra;

import java.text.Normalizer;

import org.jetbrains.annotations.Nullable;

/**
 * Formats file names for display.
 */
final class NameFormat {
    private NameFormat() {
    }

    /**
     * The name in composed Unicode form, as file systems such as macOS's hand out decomposed
     * names; null stays null.
     */
    @Nullable
    static String format(@Nullable final String name) {
        return name != null ? Normalizer.normalize(name, Normalizer.Form.NFC) : null;
    }
}
