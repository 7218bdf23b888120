/*
 * An abstract base that pairs a fixed location and label with a revision. The revision is null
 * until setRevision is called and can be changed at any time.
 */
package talvatra;

abstract class LocationEntry {
    private final PathRevision location;
    private final String label;

    private Long revision;

    protected LocationEntry(final PathRevision location, final String label) {
        this.location = location;
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final PathRevision getLocation() {
        return location;
    }

    public final Long getRevision() {
        return revision;
    }

    public final void setRevision(final Long revision) {
        this.revision = revision;
    }
}
