package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Controls, possibly in different rows or panels, that are laid out with one common width: the
 * widest preferred width among them.
 */
public final class WidthGroup {
    private final List<Control> controls = new ArrayList<>();

    /**
     * Adds a control to the group. In a grid layout, it and the earlier members get the common
     * width as their width hint at once.
     */
    public void add(@NotNull final Control control) {
        controls.add(control);
        final int width = getWidth();
        for (final Control member : controls) {
            if (member.getParent().getLayout() instanceof GridLayout) {
                final Object data = member.getLayoutData();
                final GridData gridData = data instanceof GridData ? (GridData) data : new GridData();
                gridData.widthHint = width;
                member.setLayoutData(gridData);
            }
        }
    }

    /**
     * The widest preferred width of the members as they are now.
     */
    public int getWidth() {
        int width = 0;
        for (final Control control : controls) {
            if (!control.isDisposed()) {
                width = Math.max(width, control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
            }
        }
        return width;
    }
}
