package talvatra;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of the item a property is set on, and the properties it has, for checking a new
 * property value against them.
 */
public interface ContentReader {
    /**
     * A new stream over the item's content, to be closed by the caller.
     */
    @NotNull
    InputStream openStream();

    /**
     * The item's property of that name, or null when it has none.
     */
    @Nullable
    Property getProperty(String name);

    boolean isDirectory();

    /**
     * Whether the item's mime type marks its content as binary.
     */
    boolean isBinary();
}
