package talvatra;

import org.eclipse.swt.widgets.Composite;

/**
 * A panel that lists categories, such as the pages of the preferences; themes style it apart from
 * other composites.
 */
public class CategoryPanel extends Composite {
    public CategoryPanel(final Composite parent, final int style) {
        super(parent, style);
    }
}
