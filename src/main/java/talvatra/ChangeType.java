/*
 * Fixed set of change kinds, each carrying a display label, an icon from the commit-changes tree
 * icon set and an ordinal that follows declaration order.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

public final class ChangeType {
    /**
     * icons is declared above the constants because static fields initialize in textual order;
     * declared below them, it would still be null when the first getImage call ran.
     */
    private static final IconSet icons = com.miratra.talvatra.Icons.getCommitChangesTreeIcons();
    /**
     * Each constant takes the counter once, so REMOVE gets 0, ADD 1, COPY 2 and so on up to
     * UNCHANGED at 7.
     */
    private static int nextOrdinal = 0;
    public static final ChangeType REMOVE = new ChangeType("Remove", icons.getImage(0, IconIndex.REMOVE_ICON), nextOrdinal++);
    public static final ChangeType ADD = new ChangeType("Add", icons.getImage(0, IconIndex.ADD_ICON), nextOrdinal++);
    public static final ChangeType COPY = new ChangeType("Copy", icons.getImage(0, IconIndex.COPY_ICON), nextOrdinal++);
    public static final ChangeType MOVE = new ChangeType("Move", icons.getImage(0, IconIndex.MOVE_ICON), nextOrdinal++);
    public static final ChangeType REPLACE = new ChangeType("Replace", icons.getImage(0, IconIndex.REPLACE_ICON), nextOrdinal++);
    public static final ChangeType MODIFY = new ChangeType("Modify", icons.getImage(0, IconIndex.MODIFY_ICON), nextOrdinal++);
    /**
     * UNCOMMITTABLE has no icon of its own and shows the modify icon.
     */
    public static final ChangeType UNCOMMITTABLE = new ChangeType("Uncommittable", icons.getImage(0, IconIndex.MODIFY_ICON), nextOrdinal++);
    /**
     * Lines a comparison shows without change; it has no icon.
     */
    public static final ChangeType UNCHANGED = new ChangeType("Unchanged", null, nextOrdinal++);
    private final String label;
    private final Image image;
    private final int ordinal;

    private ChangeType(String s, Image image, int ordinal) {
        this.label = s;
        this.image = image;
        this.ordinal = ordinal;
    }

    public String getLabel() {
        return this.label;
    }

    public Image getImage() {
        return this.image;
    }

    public int getOrdinal() {
        return this.ordinal;
    }
}
