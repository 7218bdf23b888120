/*
 * Gives icon slots 0 to 5 in declaration order, ADD first and MODIFY last, which leaves iconCount
 * at 6, the value getIconCount returns.
 */
package talvatra;

public final class IconIndex {
    private static int iconCount = 0;
    public static final int ADD_ICON = iconCount++;
    public static final int REMOVE_ICON = iconCount++;
    public static final int COPY_ICON = iconCount++;
    public static final int MOVE_ICON = iconCount++;
    public static final int REPLACE_ICON = iconCount++;
    public static final int MODIFY_ICON = iconCount++;

    public static int getIconCount() {
        return iconCount;
    }
}
