/*
 * Wraps a JavaHL revision in one of three kinds: HEAD, INVALID (wrapping null) and numbered
 * revisions from fromNumber. Asking INVALID for its revision throws, and so does asking any
 * non-numbered instance for its number. Two numbered revisions are equal when their numbers match;
 * HEAD and INVALID equal only themselves.
 */
package talvatra;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.Nullable;

/**
 * An SVN revision. Wraps Revision.
 */
public final class SvnRevision {

    public final static SvnRevision HEAD = new SvnRevision(Revision.HEAD);
    public final static SvnRevision INVALID = new SvnRevision(null);

    private final Revision revision;

    private SvnRevision(@Nullable Revision revision) {
        this.revision = revision;
    }

    public static SvnRevision fromNumber(long rev) {
        // Any negative number maps to INVALID, e.g. fromNumber(-1) gives INVALID and isValid
        // returns false.
        return (rev >= 0) ? new SvnRevision(Revision.getInstance(rev)) : INVALID;
    }

    public Revision getRevision() {
        if (this.revision == null) {
            throw new CacheException2("Not a valid revision");
        }

        return this.revision;
    }

    public boolean isValid() {
        // Validity is identity with INVALID, which is the only instance that wraps null.
        return INVALID != this;
    }

    public boolean isNumbered() {
        return isNumberRevision(this.revision);
    }

    public long getNumber2() {
        if (isNumberRevision(this.revision)) {
            return numberOf(this.revision);
        }
        throw new CacheException2("Not a numbered revision");
    }

    public String toString() {
        // Only the three kinds exist, so after HEAD and INVALID are handled the cast to a numbered
        // revision succeeds.
        if (this.isHead()) {
            return "HEAD";
        }
        if (revision == null) {
            return "INVALID";
        }
        return String.valueOf(numberOf(this.revision));
    }

    public int hashCode() {
        if (isNumberRevision(this.revision)) {
            // Numbered revisions hash by their number, matching equals, so revision 5 hashes to 5;
            // the others use the identity hash, matching identity equality.
            return (int) numberOf(this.revision);
        }
        return super.hashCode();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof SvnRevision)) {
            return false;
        }
        SvnRevision sr2 = (SvnRevision) o;
        if (isNumberRevision(this.revision) && isNumberRevision(sr2.revision)) {
            return numberOf(this.revision) == numberOf(sr2.revision);
        }
        return false;
    }

    private boolean isHead() {
        return this == HEAD;
    }

    private static boolean isNumberRevision(Revision revision) {
        return revision instanceof Revision.Number;
    }

    private static long numberOf(Revision revision) {
        return ((Revision.Number) revision).getNumber();
    }
}
