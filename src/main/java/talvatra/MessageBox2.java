package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A message box ready to be shown; the callback learns how it was closed.
 */
public interface MessageBox2 {

    void show(@NotNull DialogCallback callback);
}
