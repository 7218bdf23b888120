package talvatra;

/**
 * Thrown when a state the code relies on does not hold, e.g. an id given out twice.
 */
public class AssertionFailedException extends RuntimeException {
    public AssertionFailedException() {
        super("Assertion failed");
    }
}
