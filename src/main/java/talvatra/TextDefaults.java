package talvatra;

import java.nio.charset.Charset;

/**
 * Defaults for showing file texts.
 */
public final class TextDefaults {
    /**
     * The encoding of texts for which none is configured: the platform's.
     */
    public static final String DEFAULT = Charset.defaultCharset().name();

    private TextDefaults() {
    }
}
