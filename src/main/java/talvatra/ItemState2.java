/*
 * Two singleton item states, normal and conflict, each labelled with the text toString returns;
 * the private constructor keeps identity comparison valid.
 */
package talvatra;

public final class ItemState2 {

    public static final ItemState2 NORMAL = new ItemState2("normal");
    public static final ItemState2 CONFLICT = new ItemState2("conflict");

    private final String label;

    private ItemState2(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
