package talvatra;

/**
 * How much history to fetch: the revisions of the last periodDays days, at most
 * revisionUpperLimit of them.
 */
public final class HistoryFilter {
    private final int periodDays;
    private final int revisionUpperLimit;

    public HistoryFilter(final int periodDays, final int revisionUpperLimit) {
        this.periodDays = periodDays;
        this.revisionUpperLimit = revisionUpperLimit;
    }

    public int getPeriodDays() {
        return periodDays;
    }

    public int getRevisionUpperLimit() {
        return revisionUpperLimit;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof HistoryFilter)) {
            return false;
        }
        final HistoryFilter other = (HistoryFilter) obj;
        return periodDays == other.periodDays && revisionUpperLimit == other.revisionUpperLimit;
    }

    @Override
    public int hashCode() {
        return 31 * periodDays + revisionUpperLimit;
    }

    @Override
    public String toString() {
        return periodDays + " days, " + revisionUpperLimit + " revisions";
    }
}
