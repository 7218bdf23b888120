package talvatra;

/**
 * Development action that throws an exception, to try out the handling of unexpected errors.
 */
public final class DebugExceptionAction extends AbstractProgressTask {
    public DebugExceptionAction() {
        super("Throw Exception");
    }

    @Override
    protected void execute() {
        throw new IllegalStateException("Exception thrown on purpose by the debug action");
    }
}
