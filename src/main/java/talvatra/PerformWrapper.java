/*
 * Runs a CommandExecutor on behalf of a TaskContext. The caller's progress and cancel objects are
 * wrapped so that their calls also reach the context, and the context is marked busy for the
 * duration of the command.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wrapper that acts as a connection between {@link ErrorHandler} and {@link TaskContext}.
 */
final class PerformWrapper implements CommandExecutor {
	
	private final CommandExecutor delegate;
	final TaskContext owner;
	
	public PerformWrapper(@NotNull CommandExecutor executor, @NotNull TaskContext taskContext) {
		this.delegate = executor;
		this.owner = taskContext;
	}
	
	@Nullable
	@Override
	public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler userProgress, CancelToken userCancellation) throws SubversionException {
		ProgressHandle progressHandle = owner.getCancelHandle();
		
		ProgressForwarder3 errorHandler3 = new ProgressForwarder3(this, userProgress);
		CancelForwarder cancellationProvider3 = new CancelForwarder(this, userCancellation, progressHandle);
		
		owner.beginBusy();
		
		try {
			return delegate.perform(session, context, progress, errorHandler3, cancellationProvider3);
		} finally {
			// Runs even when perform throws. The cancel handle is reset so that a stop request
			// does not carry over to the next command, and the busy state is then ended.
			progressHandle.reset();
			owner.endBusy();
		}
	}
	
}
