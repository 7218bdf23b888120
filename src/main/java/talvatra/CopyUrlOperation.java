/*
 * Runs one URL-to-URL copy as a status task. execute passes the single source to
 * CopyUrlToUrlTask.copyEntries inside the given session, and the finally block reports the message
 * and success flag to the copy callback whether the copy returns or throws.
 */
package talvatra;

import java.util.Collections;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

final class CopyUrlOperation extends StatusTask {
	private final PegRevision source;
	private final SvnUrl destination;
	private final Long revision;
	private final String message;
	private final boolean recursiveFlag;
	private final CopyCallback callback;

	public CopyUrlOperation(final PegRevision source, final SvnUrl destination, final Long revision, final String message, final boolean recursiveFlag, final @NotNull SvnContext svnContext, final CopyCallback callback, final @NotNull ErrorSink errorSink) {
		super(svnContext, errorSink);
		this.source = source;
		this.destination = destination;
		this.revision = revision;
		this.message = message;
		this.recursiveFlag = recursiveFlag;
		this.callback = callback;
	}

	@Override
	protected TaskResult execute(final SvnSession session, final ErrorHandler handler, final CancelToken cancelToken) throws SubversionException {
		handler.setProgress(0L, 0L);

		// Both normal exits overwrite this value, so the callback sees "Interrupted" only when
		// something other than a SubversionException escapes the copy.
		String errorMessage = "Interrupted";
		boolean success = false;

		try {
			// The returned string becomes the message given to the callback; the single source is
			// wrapped in a one-element list.
			errorMessage = CopyUrlToUrlTask.copyEntries(Collections.singletonList(source), revision, destination, false, recursiveFlag, message, session);
			success = true;
		} catch (SubversionException e) {
			// The failure is described for the callback and then rethrown, so the task framework
			// still sees it.
			errorMessage = SvnErrorMessages.describe(e);
			throw e;
		} finally {
			callback.finish(errorMessage, success);
		}

		// No result object is built; the outcome reaches the caller only through the callback.
		return null;
	}
}
