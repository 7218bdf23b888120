/*
 * Asks which of the given projects to remove, showing them in a one-column checkbox table with
 * every project checked at first. The check provider and this dialog share removedProjects, which
 * holds the rows still checked. Each check change re-evaluates the Remove button, and
 * getRemovedProjects exposes the final set read-only.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ObsoleteProjectsDialog extends BaseDialog
{
    /**
     * Raw set shared with ObsoleteProjectsCheckProvider, which adds and removes rows as their
     * checkboxes change.
     */
    final Set removedProjects = new HashSet();

    private final Collection projects;

    public ObsoleteProjectsDialog(@NotNull Collection projects,
        @NotNull ActionContext2 context)
    {
        super(2160, "suRemoveObsoleteProjects",
            getMessageText(projects.size()),
            getDetailText(projects.size()), context);

        this.projects = projects;
        // Filled before updateButtons runs, so Remove starts enabled for any non-empty project
        // list and disabled for an empty one.
        this.removedProjects.addAll(projects);

        this.getOkButton().setName("Remove");
        this.updateButtons();

        this.setTitle("Obsolete Projects");
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent)
    {
        TableWrapper wrapper = new TableWrapper(true, parent);

        wrapper.setCheckProvider(new ObsoleteProjectsCheckProvider(this));
        wrapper.addColumn(new ObsoleteProjectNameColumn(this, ProjectDialogTexts.getProjectNameLabel()));

        wrapper.setHeaderVisible(false);
        wrapper.setPreferredSize(8, 300);
        wrapper.create();

        wrapper.setRows(new ArrayList(this.projects));
        // Every checkbox toggle re-runs updateButtons, so unchecking the last project disables
        // Remove.
        wrapper.setCheckListener(() -> {
            this.updateButtons();
        });
        wrapper.setFilter(new ObsoleteProjectsTableHandler(this, false));

        Control control = wrapper.getControl();
        return control;
    }

    public Set getRemovedProjects()
    {
        return Collections.unmodifiableSet(this.removedProjects);
    }

    private void updateButtons()
    {
        this.getOkButton().setEnabled(this.removedProjects.size() > 0);
    }

    /**
     * Only a count of exactly one gets the singular text. Zero or several get the plural; for
     * example, 3 gives "Remove them?".
     */
    private static String getMessageText(int projectCount)
    {
        return projectCount == 1
            ? "The following project seems to be obsolete. Remove it?"
            : "The following projects seem to be obsolete. Remove them?";
    }

    private static String getDetailText(int projectCount)
    {
        return projectCount == 1
            ? "The root directory could not be found, possibly because it has been moved or"
            +
            " is temporarily unavailable. Unselect it to keep it, otherwise it will be removed."
            :
            "The root directories could not be found, possibly because they have been moved or"
            +
            " are temporarily unavailable. Unselect the projects you want to keep, all others will"
            +
            " be removed.";
    }
}
