package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The output sinks of applying a merge or patch plan.
 */
final class ApplySinks {
    private ApplySinks() {
    }

    /**
     * The sink that shows a plan's notifications in the output under the merge's name.
     */
    @NotNull
    static SinkSource defaultSink() {
        return CommandJob.create("Merge");
    }
}
