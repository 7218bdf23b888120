/*
 * Holds a log revision and a merge-info result, both set once by the constructor and read through
 * getters.
 */
package talvatra;

public class StatusPair {

    private final LogRevision info;
    private final MergeInfoResult props;

    public StatusPair(final LogRevision info, final MergeInfoResult props) {
        this.info = info;
        this.props = props;
    }

    public LogRevision getInfo() {
        return info;
    }

    public MergeInfoResult getProps() {
        return props;
    }
}
