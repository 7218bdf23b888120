package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Extra accessors used by compare frames.
 */
public interface CompareEnvironment extends CompareContext {

    @NotNull
    Settings4 getSelectionModel();

    @NotNull
    RevisionCache getRevisionCache();

    @NotNull
    FontSpec getFrameFactory();

}
