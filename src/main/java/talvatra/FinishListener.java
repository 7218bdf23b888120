package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Acts once a command has finished, with the paths it touched and its still open session.
 */
public interface FinishListener {
    void onFinished(@NotNull StatusCollector2 collector, @NotNull SvnSession session, @NotNull LocalState state);
}
