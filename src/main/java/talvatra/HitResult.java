package talvatra;

/**
 * Two values returned together, e.g. a found item and where it was found.
 */
public final class HitResult<A, B> {
    public final A first;
    public final B second;

    public HitResult(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
