package talvatra;

/**
 * A named logger, handed out by {@link LoggerFactory}; messages are objects turned to text only when
 * they are written.
 */
public interface Logger2 {

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isErrorEnabled();

    void trace(Object text);

    void trace(Object text, Throwable t);

    void trace(MessageSupplier supplier);

    void debug(Object text);

    void debug(Object text, Throwable t);

    void debug(MessageSupplier supplier);

    void info(Object text);

    void info(Object text, Throwable t);

    void warn(Object text);

    void warn(Object text, Throwable t);

    void error(Object text);

    void error(Object text, Throwable t);

    void fatal(Object text);

    void fatal(Object text, Throwable t);
}
