package talvatra;

/**
 * Thrown when the code reaches a state that its own logic rules out.
 */
public final class ShouldNotHappenException extends IllegalStateException {

    public ShouldNotHappenException() {
        super("Should not happen");
    }
}
