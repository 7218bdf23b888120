package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The column of the obsolete projects dialog that names each project.
 */
final class ObsoleteProjectNameColumn extends LabelProvider<Project2> {

    /**
     * @param dialog the dialog that lists the projects; the names need nothing from it
     */
    ObsoleteProjectNameColumn(@NotNull final ObsoleteProjectsDialog dialog, @NotNull final String title) {
        super(title);
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        final String name = row != null ? ((Project2) row).getName() : null;
        return name != null ? name : "";
    }
}
