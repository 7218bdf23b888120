package talvatra;

import org.jetbrains.annotations.NotNull;

final class LogEntryFormatter extends LabelProvider {
	public LogEntryFormatter(final String value) {
		super(value);
	}

	/**
	 * The value a property had when it was read: a binary value shows as its hexadecimal bytes; a
	 * text value has newlines turned into spaces so it fits on one line. A null value is passed on
	 * as is.
	 */
	public String format(@NotNull final PropertyDraft e) {
		if (e.isOldBinary()) {
			return LogTextFormat.escape(PropertyValueColumn.format(e.getOldBinaryValue()));
		} else {
			String message = e.getOldValue();
			if (message != null) {
				message = message.replace('\n', ' ');
			}
			return LogTextFormat.escape(message);
		}
	}

	@Override
	public String getText(@NotNull final Object e) {
		return format((PropertyDraft) e);
	}
}
