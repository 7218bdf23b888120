package talvatra;

/**
 * Development action that runs the garbage collector and writes the memory use to the log.
 */
public final class DebugMemoryAction extends AbstractProgressTask {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.debug");

    public DebugMemoryAction() {
        super("Memory Usage");
    }

    @Override
    protected void execute() {
        final Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        final long mb = 1024 * 1024;
        LOG.info("Memory: used " + (runtime.totalMemory() - runtime.freeMemory()) / mb + " MB, total "
                 + runtime.totalMemory() / mb + " MB, max " + runtime.maxMemory() / mb + " MB");
    }
}
