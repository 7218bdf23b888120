package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.ReaderFactory;

/**
 * Reads and writes a file's text in one charset and with the line endings of its svn:eol-style.
 */
public interface EncodedIo extends ReaderFactory, OptionsHolder {
    /**
     * The charset name the text is read and written with.
     */
    @NotNull
    String getEncoding();

    /**
     * The svn:eol-style, or null when the text keeps its own line endings.
     */
    @Nullable
    String getLineEnding();
}
