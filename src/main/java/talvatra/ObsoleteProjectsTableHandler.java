package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the table of the obsolete projects dialog by the projects' names.
 */
final class ObsoleteProjectsTableHandler extends PatternMatcher {
    /**
     * @param dialog the dialog that lists the projects; the names need nothing from it
     */
    ObsoleteProjectsTableHandler(@NotNull final ObsoleteProjectsDialog dialog, final boolean caseSensitive) {
        super(caseSensitive);
    }

    @Override
    protected String getText(@NotNull final Object item) {
        final String name = ((Project2) item).getName();
        return name != null ? name : "";
    }
}
