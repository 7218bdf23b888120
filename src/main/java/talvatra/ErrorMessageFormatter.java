/*
 * Formats a throwable as a message, possibly null; DEFAULT is ErrorMessageExtractor.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface ErrorMessageFormatter {
	ErrorMessageFormatter DEFAULT = new ErrorMessageExtractor();

	@Nullable
	String formatMessage(Throwable error);
}
