/*
 * Groups entries into calendar days in the default time zone and labels each bucket with the given
 * date format; the groups have no inner grouping.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DayBucketStrategy extends AbstractGrouping {
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Days are the finest level, so the groups have no inner grouping.
	 */
	public DayBucketStrategy() {
		super(null);
	}

	@Override
	protected long startOf(long timestamp) {
		// Calendar fields 14, 13, 12 and 11 are MILLISECOND, SECOND, MINUTE and HOUR_OF_DAY.
		// Zeroing them truncates to local midnight on the instance's own calendar.
		this.calendar.setTimeInMillis(timestamp);
		this.calendar.set(14, 0);
		this.calendar.set(13, 0);
		this.calendar.set(12, 0);
		this.calendar.set(11, 0);
		return this.calendar.getTimeInMillis();
	}

	@Override
	protected String label(long bucketStart, DateFormat dateFormat) {
		return dateFormat.format(new Date(bucketStart));
	}
}
