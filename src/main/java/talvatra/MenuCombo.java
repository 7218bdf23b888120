package talvatra;

import org.eclipse.swt.widgets.Composite;

/**
 * A combo-like control that opens a menu of choices; themes style it apart from other composites.
 */
public class MenuCombo extends Composite {
    public MenuCombo(final Composite parent, final int style) {
        super(parent, style);
    }
}
