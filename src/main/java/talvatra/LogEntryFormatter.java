package talvatra;

import org.jetbrains.annotations.NotNull;

final class LogEntryFormatter extends LabelProvider {
	public LogEntryFormatter(final String value) {
		super(value);
	}

	/**
	 * Plain entries are escaped raw; other messages have newlines turned into spaces so they fit
	 * on one line. A null message is passed on as is.
	 */
	public String format(@NotNull final LogEntry e) {
		if (e.isPlain()) {
			return LogTextFormat.escape(e.getRawMessage());
		} else {
			String message = e.getMessage();
			if (message != null) {
				message = message.replace('\n', ' ');
			}
			return LogTextFormat.escape(message);
		}
	}

	@Override
	public String getText(@NotNull final Object e) {
		return format((LogEntry) e);
	}
}
