/*
 * Wraps one commit item for the changes tree. The path, the revision key and the extension all
 * come from the item's status. The change type, glyph and selectability are fixed at construction,
 * and only the selected flag changes afterwards.
 */
package talvatra;

import com.miratra.util.io.PathUtils;
import org.jetbrains.annotations.Nullable;

public final class CommitItem3 implements Change {
    private final Glyph context;
    private final ChangeType changeType;
    private final CommitItem2 item;
    private final String extension;
    private final boolean selectable;
    private boolean selected;

    public CommitItem3(CommitItem2 item, Glyph context, ChangeType changeType, boolean selectable, boolean selected) {
        this.item = item;
        this.context = context;
        this.changeType = changeType;
        this.selectable = selectable;
        // Computed once here, after item is assigned, because computeExtension reads it; it is
        // never recomputed later.
        this.extension = this.computeExtension();
        this.selected = selected;
    }

    @Override
    public FileKey getItem() {
        return this.item.getStatus().getRevisionPart();
    }

    @Override
    public String toString() {
        return this.getPath();
    }

    public String getPath() {
        return this.item.getStatus().getUrlString();
    }

    public Glyph getContext() {
        return this.context;
    }

    public ChangeType getChangeType() {
        return this.changeType;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CommitItem2 getItem2() {
        return this.item;
    }

    public String getExtension() {
        return this.extension;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    @Nullable
    private String computeExtension() {
        ReposLocation status = this.item.getStatus();
        // Directories have no extension and get null. Files get PathUtils.extensionOf applied to
        // the path string, not to the URL string that getPath returns.
        return status.isDirectory() ? null : PathUtils.extensionOf(status.getPathString());
    }
}
