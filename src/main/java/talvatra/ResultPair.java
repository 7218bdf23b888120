package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Two values returned together, e.g. a result and the error that kept it from being found.
 */
public final class ResultPair<A, B> {

    @Nullable
    public final A first;
    @Nullable
    public final B second;

    public ResultPair(@Nullable final A first, @Nullable final B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
