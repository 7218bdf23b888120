package talvatra;

import java.util.Optional;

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
    FontSpec getFontSpec();

    /**
     * The repository root of the compared working copy, empty when there is none.
     */
    @NotNull
    Optional<RepositoryRoot> getRepositoryRoot();

    @NotNull
    PageIds getPageIds();

    @NotNull
    ShortcutKeymap getKeymap();

    @NotNull
    SettingsChangeRegistry getSettingsRegistry();

    @NotNull
    ViewContext getViewContext();

    @NotNull
    ChangesViewSettings getColors();

    /**
     * The platform specific services of the compare panels.
     */
    @NotNull
    PlatformServices getPlatform();

    /**
     * The view filter flags of the compared files.
     */
    @NotNull
    ViewSettings getFileFilter();

}
