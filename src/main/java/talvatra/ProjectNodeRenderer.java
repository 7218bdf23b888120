/*
 * Renders a project in a text column. The plain text is the project name. The richer label appends
 * the name, sets the info style, and then adds the label of the project's roots in parentheses.
 * The Object overloads cast to Project2 and delegate.
 */
package talvatra;

import com.miratra.talvatra.ThemeColors;

import org.jetbrains.annotations.NotNull;

class ProjectNodeRenderer extends TextColumn {
    final ObsoleteProjectsDialog owner;

    ProjectNodeRenderer(ObsoleteProjectsDialog obsoleteProjectsDialog, String str) {
        super(str);
        this.owner = obsoleteProjectsDialog;
    }

    protected String getDisplayText(@NotNull Project2 project) {
        if (project == null) {
            throwNullArgument(0);
        }

        return project.getName();
    }

    protected void appendLabel(@NotNull Project2 project, @NotNull Menu2 menu) {
        if (project == null) {
            throwNullArgument(1);
        }
        if (menu == null) {
            throwNullArgument(2);
        }

        menu.append(project.getName());
        // The style is set after the name is appended and before the parenthesised roots label, so
        // the name and the roots part can differ in style.
        menu.setStyle(ThemeColors.infoType);
        menu.append(" (");
        menu.append(project.getRoots().getLabel());
        menu.append(")");
    }

    protected void appendLabel(@NotNull Object object, @NotNull Menu2 control) {
        appendLabel((Project2) object, control);
    }

    @Override
    protected String toText(@NotNull Object object) {
        // The cast throws ClassCastException for an object that is not a Project2.
        return getDisplayText((Project2) object);
    }

    private static void throwNullArgument(int n) {
        Object[] arrayOfObject = new Object[1];
        // Only n == 2, the menu check, reports argument 1; n of 0 or 1 reports argument 0.
        switch (n) {
            case 2:
                arrayOfObject[0] = "1";
                break;
            default:
                arrayOfObject[0] = "0";
        }
        String str = String.format("Argument %s for @NotNull parameter must not be null", arrayOfObject);
        throw new IllegalArgumentException(str);
    }
}
