package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * How two texts are merged: the diff settings that match their lines and the merge options.
 */
public final class MergeSettings {
    /**
     * Every difference counts, and lines are matched with the merge options' default strategy.
     */
    public static final MergeSettings DEFAULT = new MergeSettings(new DiffSettings(new DiffOptions()),
                                                                  new MergeOptions(Environment.getSettingsStore()));

    @NotNull
    private final DiffSettings diffSettings;
    @NotNull
    private final MergeOptions mergeOptions;

    public MergeSettings(@NotNull final DiffSettings diffSettings, @NotNull final MergeOptions mergeOptions) {
        this.diffSettings = diffSettings;
        this.mergeOptions = mergeOptions;
    }

    @NotNull
    public DiffSettings getDiffSettings() {
        return diffSettings;
    }

    @NotNull
    public MergeOptions getMergeOptions() {
        return mergeOptions;
    }
}
