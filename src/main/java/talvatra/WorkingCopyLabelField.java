/*
 * Group chooser for AddAsProjectDialog. Each ProjectBuilder item shows the label that the dialog's
 * source ProjectTree gives it, or an empty string when the dialog has no source tree.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class WorkingCopyLabelField extends LabelField {
    final AddAsProjectDialog dialog;

    WorkingCopyLabelField(AddAsProjectDialog dialog, String label, Composite widget) {
        super(label, widget);
        this.dialog = dialog;
    }

    @NotNull
    protected String labelFor(@NotNull ProjectBuilder object) {
        if(object==null) {
            throwNullError(0);
        }

        return dialog.sourceInfo!=null ? dialog.sourceInfo.getLabel(object) : "";
    }

    @Override
    @NotNull
    protected String labelFor(@NotNull Object object) {
        // Casts the item and delegates, so any item that is not a ProjectBuilder fails with
        // ClassCastException.
        return labelFor((ProjectBuilder)object);
    }

    private static void throwNullError(int i) {
        String msg = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(msg);
    }
}
