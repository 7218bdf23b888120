package talvatra;

import java.util.Map;

/**
 * Development action that writes the stack of every live thread to the log.
 */
public final class DebugThreadsAction extends AbstractProgressTask {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.debug");

    public DebugThreadsAction() {
        super("Dump Threads");
    }

    @Override
    protected void execute() {
        final StringBuilder dump = new StringBuilder("Threads:\n");
        for (final Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            final Thread thread = entry.getKey();
            dump.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (final StackTraceElement element : entry.getValue()) {
                dump.append("\tat ").append(element).append('\n');
            }
        }
        LOG.info(dump);
    }
}
