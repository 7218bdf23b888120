package talvatra;

import java.util.concurrent.Executor;

/**
 * Merges {@link Executor} and {@link ResultSink}.
 */
public interface TaskExecutor extends Executor, ResultSink {
	
}
