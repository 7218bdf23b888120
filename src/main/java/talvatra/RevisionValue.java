package talvatra;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * A revision as shown in annotation views: its value, author, date and message.
 */
public interface RevisionValue {
    /**
     * True when the revision is not known, as for local changes.
     */
    boolean isUnknown();

    @Nullable
    FileKey getRepository();

    @Nullable
    String getAuthor();

    @Nullable
    Date getDate();

    @Nullable
    String getMessage();

    /**
     * The value that identifies the revision, such as its number.
     */
    @Nullable
    Object getValue();
}
