package talvatra;

/**
 * Receives a formatted log message piece by piece: plain text, and text that links somewhere.
 */
public interface LogMessageConsumer {

    void accept(String text);

    /**
     * A piece shown as text that opens the given link.
     */
    void accept(String text, String link);
}
