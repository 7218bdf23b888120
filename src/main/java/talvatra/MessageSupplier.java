package talvatra;

/**
 * Builds a log message only when it is written, so disabled levels cost nothing.
 */
@FunctionalInterface
public interface MessageSupplier {

    String get();
}
