package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model paths a refresh still has to scan, parents first, each with the ranges (given with
 * their full paths) to scan from it. Scans add the ranges they hand over to nested roots.
 */
public final class ScanRanges implements ChangeSink {
    private final TreeMap<FileKey, RangeSet> rangesByPath = new TreeMap<>(NodeFilter.COMPARATOR);

    public void addEntries(@NotNull FileKey modelPath, @NotNull Collection<Entry> entries) {
        rangesByPath.computeIfAbsent(modelPath, path -> new RangeSet()).addAll(entries);
    }

    @Override
    public void add(@NotNull FileKey root, @NotNull Entry range) {
        rangesByPath.computeIfAbsent(root, path -> new RangeSet()).add(range);
    }

    /**
     * The first model path with queued ranges, null when none is left.
     */
    @Nullable
    public FileKey nextPath() {
        return rangesByPath.isEmpty() ? null : rangesByPath.firstKey();
    }

    /**
     * The ranges queued for the model path.
     *
     * @param remove whether the path leaves the queue; false only reads its ranges
     */
    @NotNull
    public List<Entry> removeRanges(@NotNull FileKey modelPath, boolean remove) {
        final RangeSet ranges = remove ? rangesByPath.remove(modelPath) : rangesByPath.get(modelPath);
        return ranges != null ? ranges.getEntries() : new ArrayList<>();
    }
}
