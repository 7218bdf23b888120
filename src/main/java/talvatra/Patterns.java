package talvatra;

/**
 * The pattern factory of the filter fields: a text matches when it contains every word of the
 * filter text, regardless of case.
 */
final class Patterns {
    static final PatternFactory defaultInstance = new PatternFactoryImpl(PatternMode.CASE_INSENSITIVE::createPattern);

    private Patterns() {
    }
}
