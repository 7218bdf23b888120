package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Takes tasks to run, e.g. in the background of a window, and handles what they leave to do.
 */
public interface ResultSink {

    void submit(@NotNull Task task);
}
