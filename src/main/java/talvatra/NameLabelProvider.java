/*
 * Supplies an item's name for name-based sorting. getName casts the object to NamedItem and
 * returns its name, and create wraps a new instance in a Comparators.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class NameLabelProvider implements NameProvider2 {

    public static Comparators create() {
        return new Comparators(new NameLabelProvider());
    }

    public static int compare(String name, String otherName) {
        return Comparators.compareNames(name, otherName);
    }

    @NotNull
    public String nameOf(NamedItem item) {
        String itemName = item.getName();
        return itemName;
    }

    @Override
    @NotNull
    public String getName(Object item) {
        // An object that is not a NamedItem makes the cast throw ClassCastException.
        return nameOf((NamedItem) item);
    }

}
