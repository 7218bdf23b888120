/*
 * Renders the realm column: the realm name, then a muted suffix listing the realm's user names in
 * sorted order, but only for names in the set given at construction. getText returns the bare
 * realm name.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class NameWithLocalsRenderer extends ItemRenderer {

    private final Set localNames;

    public NameWithLocalsRenderer(Set localNames) {
        super(UiLabels.getRealmLabel());
        this.localNames = localNames;
    }

    protected void renderName(@NotNull AuthRealm item, @NotNull Menu2 menu) {
        final String name = item.getRealm();
        menu.append(name);


        menu.setStyle(new TextStyle2(ColorMath.MUTED));

        // This local shadows the field: this.localNames is the set given to the constructor, while
        // this one holds the realm's user names.
        final Set localNames = item.getUsernames();
        // The suffix appears only when the realm has user names and its name is in the constructor
        // set. For example, the names {b, a} append " (for local 'a',  'b')", with the separator
        // adding a second space.
        if (localNames.size() > 0 && this.localNames.contains(name)) {
            menu.append(" (for local");
            for (Iterator i = Lists.sorted(localNames).iterator(); i.hasNext(); ) {
                menu.append(" '" + (String) i.next() + "'");
                if (i.hasNext()) {
                    menu.append(", ");
                }
            }
            menu.append(")");
        }
    }

    protected String nameOf(@NotNull AuthRealm item) {
        return item.getRealm();
    }

    @Override
    protected void render(@NotNull Object item, @NotNull Menu2 menu) {
        renderName((AuthRealm) item, menu);
    }

    @Override
    protected String getText(@NotNull Object item) {
        return nameOf((AuthRealm) item);
    }

}
