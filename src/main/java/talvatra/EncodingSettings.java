package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The encoding and line endings a file's text is stored with, as far as they are known.
 */
public interface EncodingSettings {
    /**
     * The charset, or null when unknown.
     */
    @Nullable
    String getEncoding();

    /**
     * The svn:eol-style, or null when unknown.
     */
    @Nullable
    String getLineEnding();
}
