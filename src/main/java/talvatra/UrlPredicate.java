package talvatra;

import java.util.function.Predicate;

/**
 * Accepts the entries of a list that are repository URLs.
 */
final class UrlPredicate implements Predicate<Object> {
    public static final UrlPredicate INSTANCE = new UrlPredicate();

    private UrlPredicate() {
    }

    @Override
    public boolean test(final Object entry) {
        return entry instanceof SvnUrl;
    }
}
