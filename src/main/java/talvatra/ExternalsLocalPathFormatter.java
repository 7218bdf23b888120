/*
 * Table column provider that takes the local path caption as its title and renders each
 * ResolvedTarget2 row as the display form of its local path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ExternalsLocalPathFormatter extends LabelProvider {
    /**
     * Computed once, during class initialization, from ExternalsLabels.
     */
    public static final String LOCAL_PATH_TITLE;

    static {
        LOCAL_PATH_TITLE = ExternalsLabels.getLocalPathLabel();
    }

    public ExternalsLocalPathFormatter() {
        super(ExternalsLocalPathFormatter.LOCAL_PATH_TITLE);
    }

    public String formatLocalPath(@NotNull final ResolvedTarget2 to) {
        return PathUtil.getDisplayPath(to.getLocalPath());
    }

    @Override
    public String getText(@NotNull final Object value) {
        return this.formatLocalPath((ResolvedTarget2) value);
    }
}
