package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Controls that stand in one column of separate grids (labels before fields, say) and so get one
 * common width: the widest preferred width of them all.
 */
final class ColumnGroup {
    private final List<Control> controls = new ArrayList<>();

    /**
     * Adds a control laid out by a GridLayout and widens every control of the group to the widest.
     */
    public void add(@NotNull final Control control) {
        controls.add(control);
        int width = 0;
        for (final Control member : controls) {
            width = Math.max(width, member.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        }
        for (final Control member : controls) {
            GridData data = member.getLayoutData() instanceof GridData ? (GridData) member.getLayoutData() : null;
            if (data == null) {
                data = new GridData();
                member.setLayoutData(data);
            }
            data.widthHint = width;
        }
    }
}
