/*
 * Holds one revision's location, repository, author, date, message and merge source for the
 * annotate views. Identity rests only on the location: equals compares locations and hashCode is
 * derived from the revision number. Revisions without a location all count as equal and report -1
 * or null as their number.
 */
package talvatra;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

final class AnnotatedRevision implements RevisionValue {
    private final PathRevision location;
    private final FileKey repository;
    private final String author;
    private final Date date;
    private final String message;
    private final PathRevision mergeSource;

    public AnnotatedRevision(@Nullable PathRevision location, @Nullable FileKey repository, @Nullable String author,
            @Nullable Date date, @Nullable String message, @Nullable PathRevision mergeSource) {
        this.location = location;
        this.repository = repository;
        this.author = author;
        this.date = date;
        this.message = message;
        this.mergeSource = mergeSource;
    }

    @Override
    public boolean isUnknown() {
        return location == null;
    }

    public Long getRevisionNumber() {
        return location != null ? Long.valueOf(location.getRevision()) : null;
    }

    @Override
    @Nullable
    public FileKey getRepository() {
        return repository;
    }

    @Override
    public int hashCode() {
        // For example, revision 2147483650 hashes to 3. All revisions without a location hash to
        // -1.
        return location != null ? (int)(location.getRevision() % 2147483647L) : -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && getClass() == obj.getClass()) {
            // Two revisions without a location are equal to each other.
            return Objects.equals(location, ((AnnotatedRevision)obj).location);
        }
        return false;
    }

    @Override
    public String toString() {
        return (location != null ? location.getRevision() : -1L) + Describer.describe(this);
    }

    @Override
    @Nullable
    public String getAuthor() {
        return author;
    }

    @Override
    @Nullable
    public Date getDate() {
        return date;
    }

    @Override
    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public SvnUrl getLocation() {
        return location != null ? location.getPath() : null;
    }

    /**
     * Unlike getRevisionNumber, this returns null for a negative revision as well as for a missing
     * location.
     */
    @Nullable
    public Long getRevisionLong() {
        return location != null && location.getRevision() >= 0L ? Long.valueOf(location.getRevision()) : null;
    }

    /**
     * Returns -1 wherever getRevisionLong would return null.
     */
    public long getRevisionValue() {
        return location != null && location.getRevision() >= 0L ? location.getRevision() : -1L;
    }

    @Nullable
    public PathRevision getMergeSource() {
        return mergeSource;
    }

    @Override
    public Object getValue() {
        return getRevisionNumber();
    }
}
