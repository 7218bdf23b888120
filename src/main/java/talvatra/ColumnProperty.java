package talvatra;

/**
 * What a file table column shows, which decides where its values come from.
 */
public enum ColumnProperty {
    /**
     * The modification time of the local file.
     */
    fileModificationTime,
    /**
     * The size of the local file.
     */
    fileSize,
    /**
     * The author of the last commit.
     */
    lastAuthor,
    /**
     * The revision of the last commit.
     */
    lastRevision,
    /**
     * A versioned property of the item.
     */
    properties
}
