/*
 * Binds table checkboxes to the owning dialog's removedProjects set. A checked row is a project to
 * remove, and checking or unchecking a row adds it to or removes it from that set.
 */
package talvatra;

class ObsoleteProjectsCheckProvider extends CheckProvider<Project2>
{
    final ObsoleteProjectsDialog owner;

    ObsoleteProjectsCheckProvider(ObsoleteProjectsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    protected boolean isChecked(Project2 project)
    {
        return this.owner.removedProjects.contains(project);
    }

    @Override
    protected void setChecked(Project2 project, boolean checked)
    {
        if (checked)
            this.owner.removedProjects.add(project);
        else
            this.owner.removedProjects.remove(project);
    }
}
