package talvatra;

import com.miratra.util.io.ReaderFactory;
import com.miratra.util.io.SizeLimit;
import com.miratra.util.io.StreamSource2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies the bytes a changes view reads one side from, for example from a buffer it loads
 * them into.
 */
public interface ContentResolver {
    /**
     * The content to read with the reader, loaded up to the limit; null if the reader is its own
     * source.
     */
    @Nullable
    StreamSource2 resolve(@NotNull ReaderFactory reader, @Nullable SizeLimit limit);
}
