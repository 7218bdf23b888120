package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Where a changes view reads the two sides of the file it shows.
 */
public interface ContentsSource {
    /**
     * Reads both sides on the worker thread; null if there is nothing to show.
     *
     * @param reset whether cached contents are dropped and read again
     */
    @Nullable
    FileContents read(boolean reset) throws CancellationException;
}
