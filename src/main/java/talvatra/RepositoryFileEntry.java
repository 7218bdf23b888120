package talvatra;

import java.util.Date;

import org.apache.subversion.javahl.types.DirEntry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the repository browser's files table: a file node with what the repository listed for it
 * (last changed revision, date and author, size).
 */
final class RepositoryFileEntry implements NodeEntry, NamedItem {
    @NotNull
    private final SvnNode node;
    @NotNull
    private final DirEntry listed;

    RepositoryFileEntry(@NotNull final SvnNode node, @NotNull final DirEntry listed) {
        this.node = node;
        this.listed = listed;
    }

    @Override
    @NotNull
    public FileKey getPath() {
        return node.getPath();
    }

    @Override
    @NotNull
    public String getName() {
        return node.getName();
    }

    @Override
    @NotNull
    public SvnUrl getLocation() {
        return node.getUrl();
    }

    @Override
    public long getRevision() {
        return listed.getLastChangedRevisionNumber();
    }

    @Override
    @NotNull
    public SvnNode getNode() {
        return node;
    }

    /**
     * The directory node holding the file.
     */
    @Override
    @Nullable
    public Object getParent() {
        return node.getParent();
    }

    @Override
    @Nullable
    public Date getLastChangedAt() {
        return listed.getLastChanged();
    }

    @Override
    @Nullable
    public String getLastAuthor() {
        return listed.getLastAuthor();
    }

    @Override
    @Nullable
    public Long getSize() {
        return listed.getSize();
    }
}
