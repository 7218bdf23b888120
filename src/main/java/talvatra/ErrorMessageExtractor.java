/*
 * Turns a throwable into a short message, or null when it has none worth showing. formatMessage
 * picks a branch by exception type. Argument and index errors pass through only when their whole
 * message matches a known pattern. Link errors are shortened by extractLinkErrorMessage, SWT
 * errors become their numeric code, and MessageException gives its user message.
 */
package talvatra;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.jetbrains.annotations.Nullable;

public class ErrorMessageExtractor implements ErrorMessageFormatter {
	private static final Pattern ARGUMENT_ERROR_PATTERN = Pattern.compile(
			"Argument [0123456789]* for @NotNull parameter must not be null");
	/**
	 * Accepts either form, e.g. "Array index out of range: -1" or "Index 5 out of bounds for
	 * length 3".
	 */
	private static final Pattern INDEX_ERROR_PATTERN = Pattern.compile(
			"(Array index out of range: [\\d\\-]*)|(Index [\\d\\-]* out of bounds for length \\d*)" );

	@Override
	public @Nullable String formatMessage(Throwable exception) {
		String message = exception.getMessage();

		// An IllegalArgumentException with a null message skips this branch and falls through to
		// the later type checks.
		if (exception instanceof IllegalArgumentException && message != null) {
			synchronized (ARGUMENT_ERROR_PATTERN) {
				if (ARGUMENT_ERROR_PATTERN.matcher(message).matches()) {
					return message;
				}
			}
			return null;
		} else if (exception instanceof ArrayIndexOutOfBoundsException && message != null) {
			synchronized (INDEX_ERROR_PATTERN) {
				if (INDEX_ERROR_PATTERN.matcher(message).matches()) {
					return message;
				}
			}
			return null;
		} else if (exception instanceof UnsatisfiedLinkError) {
			return extractLinkErrorMessage(exception.getMessage());
		} else if (exception instanceof SWTError) {
			return "code=" + ((SWTError)exception).code;
		} else if (exception instanceof SWTException) {
			return "code=" + ((SWTException)exception).code;
		} else if (exception instanceof MessageException) {
			return ((MessageException)exception).getUserMessage();
		}

		return null;
	}

	private static @Nullable String extractLinkErrorMessage(@Nullable String message) {
		if (message == null)
			return message;

		StringBuilder short_ = new StringBuilder();

		// Tokens containing the platform file separator are dropped, so absolute paths never reach
		// the result.
		for (String part : (List<String>) Lists.toList(StringUtil.split(message, " ", false))) {
			// remove absolute paths
			if (part.contains(File.separator)) {
				continue;
			}

			short_.insert(0, part);
			short_.insert(0, " ");
		}

		String libraryExtension = Platform.isWindows() ? ".dll" : ".so";
		// Example on a non-Windows platform: in "/opt/lib/libx.so: error" the extension is found
		// at 13, and the loop walks back to the '/' at 8. The offset then moves to 9, so "libx.so:
		// " is put in front. With no extension, or no separator before it, no name is added.
		int browserLibraryOffset = message.indexOf(libraryExtension);
		int browserLibraryNameOffset = browserLibraryOffset;
		while (browserLibraryNameOffset >= 0 && message.charAt(browserLibraryNameOffset) != File.separatorChar) {
			browserLibraryNameOffset--;
		}
		if (browserLibraryNameOffset >= 0) {
			if (message.charAt(browserLibraryNameOffset) == File.separatorChar) {
				browserLibraryNameOffset++;
			}

			short_.insert(0, message.substring(browserLibraryNameOffset, browserLibraryOffset + libraryExtension.length()) + ": ");
		}

		return short_.toString().trim();
	}
}
