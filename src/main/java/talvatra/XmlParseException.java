package talvatra;

/**
 * Thrown when a text is no well-formed XML document.
 */
public final class XmlParseException extends Exception {

    public XmlParseException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
