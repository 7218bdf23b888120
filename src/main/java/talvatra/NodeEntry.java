package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item that a directory of the repository browser lists, as the repository reported it.
 */
public interface NodeEntry extends SvnSelection {

    /**
     * The item's path in the repository.
     */
    @NotNull
    FileKey getPath();

    @NotNull
    String getName();

    /**
     * The item's URL.
     */
    @NotNull
    SvnUrl getLocation();

    /**
     * The revision the item is shown at.
     */
    long getRevision();

    /**
     * The directory node that lists the item.
     */
    @NotNull
    SvnNode getNode();

    /**
     * When the item was last changed; null when the repository did not tell.
     */
    @Nullable
    Date getLastChangedAt();

    /**
     * Who last changed the item; null when the repository did not tell.
     */
    @Nullable
    String getLastAuthor();

    /**
     * The file's size in bytes; null for a directory or when the repository did not tell.
     */
    @Nullable
    Long getSize();
}
