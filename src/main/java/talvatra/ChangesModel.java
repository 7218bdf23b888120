package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The model behind a changes view: supplies the current diff configuration.
 */
public interface ChangesModel {
    @NotNull
    DiffConfig getDiffConfig();
}
